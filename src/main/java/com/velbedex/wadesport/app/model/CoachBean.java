/*
 * Gson model of one coach row. Every value is a string, so stunum, hot and course_price must be
 * parsed before any arithmetic, and sex is compared as text. CoachDetailBean inherits these fields
 * and getters.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A coach of coach/getcoachlist. sex "1" is male, "2" female.
 */
public class CoachBean {
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("stunum")
	private String stunum;
	@SerializedName("hot")
	private String hot;
	@SerializedName("course_price")
	private String course_price;
	@SerializedName("type")
	private String type;
	@SerializedName("thumb")
	private String thumb;
	@SerializedName("sex")
	private String sex;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStunum() {
		return stunum;
	}

	public String getHot() {
		return hot;
	}

	public String getCourse_price() {
		return course_price;
	}

	public String getType() {
		return type;
	}

	public String getThumb() {
		return thumb;
	}

	public String getSex() {
		return sex;
	}
}
