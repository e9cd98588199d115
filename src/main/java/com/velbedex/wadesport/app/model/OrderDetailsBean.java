/*
 * Read-only Gson model of one order's details: the venue, the buyer's nick and mobile, the price
 * and the status. All values are strings, and a missing key leaves its field null.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The data of order/getorderdetail. create_time is in seconds.
 */
public class OrderDetailsBean {
	@SerializedName("venue_name")
	private String venue_name;
	@SerializedName("venue_address")
	private String venue_address;
	@SerializedName("order_id")
	private String order_id;
	/**
	 * Parse this as a long and multiply by 1000 before building a Java Date from it.
	 */
	@SerializedName("create_time")
	private String create_time;
	@SerializedName("status")
	private String status;
	@SerializedName("com_type")
	private String com_type;
	/**
	 * A single string rather than a list, so any breakdown it contains comes as text.
	 */
	@SerializedName("detail")
	private String detail;
	@SerializedName("price")
	private String price;
	@SerializedName("userNick")
	private String userNick;
	@SerializedName("mobile")
	private String mobile;

	public String getVenue_name() {
		return venue_name;
	}

	public String getVenue_address() {
		return venue_address;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStatus() {
		return status;
	}

	public String getCom_type() {
		return com_type;
	}

	public String getDetail() {
		return detail;
	}

	public String getPrice() {
		return price;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getMobile() {
		return mobile;
	}
}
