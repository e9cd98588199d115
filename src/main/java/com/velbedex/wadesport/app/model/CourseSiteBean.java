/*
 * Extends CourseBean, so one object carries both the course and where and when it is given. method
 * is declared here because CourseBean has no such field.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A course where and when it is given (CourseSiteAdapter's row): an item of CourseDetailBean.site
 * and of coach/getcoachcourse: the course (id, title, price, thumb of CourseBean, and method) with
 * siteId, venue_name, venue_address and course_time.
 */
public class CourseSiteBean extends CourseBean {
	@SerializedName("method")
	private String method;
	/**
	 * The annotation must match the JSON key exactly; siteId is camel case, while the neighbouring
	 * keys use underscores.
	 */
	@SerializedName("siteId")
	private String siteId;
	@SerializedName("venue_name")
	private String venue_name;
	@SerializedName("venue_address")
	private String venue_address;
	@SerializedName("course_time")
	private String course_time;

	public String getMethod() {
		return method;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getVenue_name() {
		return venue_name;
	}

	public String getVenue_address() {
		return venue_address;
	}

	public String getCourse_time() {
		return course_time;
	}
}
