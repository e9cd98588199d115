/*
 * Read-only Gson model of one order row. Every value is a string, including price and the codes
 * order_type, status and com_type. Keys the response omits leave their fields null.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * An order of order/getorderlist. order_type "1" is a site order, "2" a course order.
 */
public class OrderBean {
	/**
	 * Compared as text; for example, "2" marks a course order. Parse it first if an int is needed.
	 */
	@SerializedName("order_type")
	private String order_type;
	@SerializedName("order_id")
	private String order_id;
	@SerializedName("status")
	private String status;
	@SerializedName("com_type")
	private String com_type;
	@SerializedName("site_date")
	private String site_date;
	@SerializedName("title")
	private String title;
	/**
	 * Text, not a number; parse it before adding prices together.
	 */
	@SerializedName("price")
	private String price;
	@SerializedName("thumb")
	private String thumb;
	@SerializedName("coach_name")
	private String coach_name;
	@SerializedName("venue_name")
	private String venue_name;
	@SerializedName("course_time")
	private String course_time;

	public String getOrder_type() {
		return order_type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getStatus() {
		return status;
	}

	public String getCom_type() {
		return com_type;
	}

	public String getSite_date() {
		return site_date;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getThumb() {
		return thumb;
	}

	public String getCoach_name() {
		return coach_name;
	}

	public String getVenue_name() {
		return venue_name;
	}

	public String getCourse_time() {
		return course_time;
	}
}
