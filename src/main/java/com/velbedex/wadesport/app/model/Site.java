/*
 * One Gson type serves two responses, so any field a response does not send stays null and must be
 * checked before use. site_reserve, when present, holds that day's hours in the four SiteReserve
 * lists.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A site of a venue. Venue/getVenueSite fills num, name and site_reserve; Venue/getDetail fills
 * reserve_date and count (the sessions left that day).
 */
public class Site {
	@SerializedName("num")
	private String num;
	@SerializedName("name")
	private String name;
	@SerializedName("site_reserve")
	private SiteReserve site_reserve;
	@SerializedName("reserve_date")
	private String reserve_date;
	@SerializedName("count")
	private String count;

	public String getNum() {
		return num;
	}

	public String getName() {
		return name;
	}

	public SiteReserve getSite_reserve() {
		return site_reserve;
	}

	public String getReserve_date() {
		return reserve_date;
	}

	public String getCount() {
		return count;
	}
}
