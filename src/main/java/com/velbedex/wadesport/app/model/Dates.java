/*
 * Carries one date entry that Gson reads from JSON, with count and reserve_date bound to keys of
 * those names. It also holds an ischeck selection flag that starts as false.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Dates implements Serializable {
	@SerializedName("count")
	private String count;
	@SerializedName("reserve_date")
	private String reserve_date;
	/**
	 * The flag is a boxed Boolean, so setIscheck(null) is accepted and getIscheck can then return
	 * null.
	 */
	private Boolean ischeck = false;


	public Boolean getIscheck() {
		return ischeck;
	}

	public void setIscheck(Boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getReserve_date() {
		return reserve_date;
	}

	public void setReserve_date(String reserve_date) {
		this.reserve_date = reserve_date;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}





}
