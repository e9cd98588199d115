/*
 * One Gson parse fills both the inherited CourseBean keys and intro, method and site. Each item in
 * site is a full CourseSiteBean, carrying its own course fields plus venue and time.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The data of course/getcoursedetail: the course (id, title, price, thumb of CourseBean) with its
 * introduction, its method and the places and times it is given on the date asked for.
 */
public class CourseDetailBean extends CourseBean {
	@SerializedName("intro")
	private String intro;
	@SerializedName("method")
	private String method;
	@SerializedName("site")
	private ArrayList<CourseSiteBean> site;

	public String getIntro() {
		return intro;
	}

	public String getMethod() {
		return method;
	}

	public ArrayList<CourseSiteBean> getSite() {
		return site;
	}
}
