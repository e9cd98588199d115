/*
 * One page of venues: a Venue list under the key venue, plus pageCount as an int.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageVenue {
	@SerializedName("pageCount")
	private int pageCount;
	@SerializedName("venue")
	private ArrayList<Venue> venue;

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<Venue> getVenue() {
		return venue;
	}
}
