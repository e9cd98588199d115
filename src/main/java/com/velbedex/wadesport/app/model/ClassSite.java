/*
 * Gson model of two top-level lists; each list is null, not empty, when its key is missing from
 * the response.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The data of Venue/getVenueSite: the sites of a venue and its bookable dates.
 */
public class ClassSite {
	@SerializedName("site")
	private List<Site> site;
	@SerializedName("dates")
	private List<Dates> dates;

	public List<Site> getSite() {
		return site;
	}

	public List<Dates> getDates() {
		return dates;
	}
}
