/*
 * Carries only the order_id of a newly added order; it is null if the response lacks the key.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The data of order/addsiteorder and order/addcourseorder.
 */
public class OrderReturnBean {
	@SerializedName("order_id")
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}
}
