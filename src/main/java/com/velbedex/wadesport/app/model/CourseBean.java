/*
 * Gson model of one course row and the base of CourseDetailBean and CourseSiteBean, which add
 * their own keys on top. course_date and price arrive and stay as strings.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A course of course/getcourselist.
 */
public class CourseBean {
	@SerializedName("id")
	private String id;
	@SerializedName("course_date")
	private String course_date;
	@SerializedName("title")
	private String title;
	@SerializedName("type")
	private String type;
	@SerializedName("price")
	private String price;
	@SerializedName("thumb")
	private String thumb;

	public String getId() {
		return id;
	}

	public String getCourse_date() {
		return course_date;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getThumb() {
		return thumb;
	}
}
