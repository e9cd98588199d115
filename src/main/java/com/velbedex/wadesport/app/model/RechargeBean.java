/*
 * Gson model of one recharge record. It is Serializable and all its fields are Strings, so a
 * record can be serialized whole. money stays text, and payType is compared as a string.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recharge of Recharge/getList. payTime is in seconds; payType "1" is WeChat, "2" Alipay.
 */
public class RechargeBean implements Serializable {
	@SerializedName("userSicon")
	private String userSicon;
	@SerializedName("payTime")
	private String payTime;
	@SerializedName("money")
	private String money;
	@SerializedName("userNick")
	private String userNick;
	@SerializedName("payType")
	private String payType;

	public String getUserSicon() {
		return userSicon;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getMoney() {
		return money;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getPayType() {
		return payType;
	}
}
