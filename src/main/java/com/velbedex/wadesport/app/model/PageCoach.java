/*
 * One page of coaches: the CoachBean list plus pageCount, which is read as an int.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageCoach {
	@SerializedName("pageCount")
	private int pageCount;
	@SerializedName("coach")
	private ArrayList<CoachBean> coach;

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<CoachBean> getCoach() {
		return coach;
	}
}
