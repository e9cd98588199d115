/*
 * Read-only Gson model of the user. All fourteen values, including balance and createTime, are
 * strings, and a key the response omits leaves its field null. No setter exists, so changing a
 * user means parsing a new response.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user as user/login and user/getUserMessageById send it. Session.save stores every field
 * under its own name.
 */
public class TextUser {
	@SerializedName("id")
	private String id;
	@SerializedName("userNick")
	private String userNick;
	@SerializedName("mobile")
	private String mobile;
	/**
	 * Text; parse it before comparing it with a price.
	 */
	@SerializedName("balance")
	private String balance;
	@SerializedName("sex")
	private String sex;
	@SerializedName("status")
	private String status;
	/**
	 * userBicon, userMicon and userSicon each hold their own value. Activitie and Comments read
	 * userBicon, and RechargeBean reads userSicon.
	 */
	@SerializedName("userBicon")
	private String userBicon;
	@SerializedName("userMicon")
	private String userMicon;
	@SerializedName("userSicon")
	private String userSicon;
	@SerializedName("createTime")
	private String createTime;
	@SerializedName("salt")
	private String salt;
	@SerializedName("deviceId")
	private String deviceId;
	@SerializedName("pwd")
	private String pwd;
	@SerializedName("safetyCode")
	private String safetyCode;

	public String getId() {
		return id;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBalance() {
		return balance;
	}

	public String getSex() {
		return sex;
	}

	public String getStatus() {
		return status;
	}

	public String getUserBicon() {
		return userBicon;
	}

	public String getUserMicon() {
		return userMicon;
	}

	public String getUserSicon() {
		return userSicon;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getSalt() {
		return salt;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSafetyCode() {
		return safetyCode;
	}
}
