/*
 * Each list is typed with its own subclass of BeforeDawn, and since the subclasses add nothing,
 * the four lists differ only in which JSON key filled them. A part missing from the response
 * leaves its list null.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A site's bookable hours of one day, in four parts: 0-5, 6-11, 12-17 and 18-23.
 */
public class SiteReserve {
	@SerializedName("beforeDawn")
	private List<BeforeDawn> beforeDawn;
	@SerializedName("morning")
	private List<Morning> morning;
	@SerializedName("afternoon")
	private List<Afternoon> afternoon;
	@SerializedName("night")
	private List<Night> night;

	public List<BeforeDawn> getBeforeDawn() {
		return beforeDawn;
	}

	public List<Morning> getMorning() {
		return morning;
	}

	public List<Afternoon> getAfternoon() {
		return afternoon;
	}

	public List<Night> getNight() {
		return night;
	}
}
