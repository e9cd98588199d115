/*
 * One page of orders: an OrderBean list under the key orders, plus pageCount as an int.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageOrder {
	@SerializedName("pageCount")
	private int pageCount;
	@SerializedName("orders")
	private ArrayList<OrderBean> orders;

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<OrderBean> getOrders() {
		return orders;
	}
}
