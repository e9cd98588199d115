/*
 * Read-only Gson model with the version's number, description and url. All three stay strings and
 * are null when the response lacks the key.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The data of Version/getversion.
 */
public class AppVersionInfoBean {
	@SerializedName("ver_num")
	private String ver_num;
	@SerializedName("des")
	private String des;
	@SerializedName("url")
	private String url;

	public String getVer_num() {
		return ver_num;
	}

	public String getDes() {
		return des;
	}

	public String getUrl() {
		return url;
	}
}
