/*
 * One page of activities. Gson fills the list and pageCount, and pageCount is parsed as an int,
 * unlike the string fields of each activity.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageActivity {
	@SerializedName("pageCount")
	private int pageCount;
	@SerializedName("activity")
	private ArrayList<Activitie> activity;

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<Activitie> getActivity() {
		return activity;
	}
}
