/*
 * One page of courses. Gson fills the CourseBean list and the int pageCount, and the list is null
 * if its key is missing.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageCourse {
	@SerializedName("pageCount")
	private int pageCount;
	@SerializedName("course")
	private ArrayList<CourseBean> course;

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<CourseBean> getCourse() {
		return course;
	}
}
