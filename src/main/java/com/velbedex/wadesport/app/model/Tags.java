/*
 * Gson model of a tag with id, name and url. id and name have setters, url is read-only, and all
 * three are null when absent.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

public class Tags {
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("url")
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}
}
