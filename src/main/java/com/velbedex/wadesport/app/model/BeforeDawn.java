/*
 * Gson model of one hourly slot. Morning, Afternoon and Night add nothing to it, so one key
 * mapping serves all four lists of SiteReserve. Every value, including price and the hour, arrives
 * as a string.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One bookable hour (0-5) of site num; reser_time is the hour, time_solt its label.
 * Morning, Afternoon and Night are the same for their hours.
 */
public class BeforeDawn {
	@SerializedName("id")
	private String id;
	@SerializedName("num")
	private String num;
	@SerializedName("reser_time")
	private String reser_time;
	@SerializedName("price")
	private String price;
	@SerializedName("time_solt")
	private String time_solt;
	@SerializedName("reserve_date")
	private String reserve_date;

	public String getId() {
		return id;
	}

	public String getNum() {
		return num;
	}

	public String getReser_time() {
		return reser_time;
	}

	public String getPrice() {
		return price;
	}

	public String getTime_solt() {
		return time_solt;
	}

	public String getReserve_date() {
		return reserve_date;
	}
}
