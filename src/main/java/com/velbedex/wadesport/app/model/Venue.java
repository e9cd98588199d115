/*
 * Gson model shared by the list and detail responses, so the detail-only fields, tags and site are
 * null for a list item. Every value, including price and price_range, is a string.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A venue. Venue/geList fills id, name, address, price and thumb; Venue/getDetail also fills
 * the detail fields, its tags and its sites (one per bookable date).
 */
public class Venue {
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("address")
	private String address;
	@SerializedName("price")
	private String price;
	@SerializedName("thumb")
	private String thumb;
	@SerializedName("type")
	private String type;
	@SerializedName("url")
	private String url;
	@SerializedName("ven_count")
	private String ven_count;
	@SerializedName("ven_mater")
	private String ven_mater;
	@SerializedName("ven_environ")
	private String ven_environ;
	@SerializedName("ven_hight")
	private String ven_hight;
	@SerializedName("price_range")
	private String price_range;
	/**
	 * Each tag brings its own id, name and url. Null for a list item.
	 */
	@SerializedName("tags")
	private List<Tags> tags;
	/**
	 * One Site per bookable date, each carrying reserve_date and count. The Venue comment does not
	 * list site_reserve among the fields filled here.
	 */
	@SerializedName("site")
	private List<Site> site;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getThumb() {
		return thumb;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getVen_count() {
		return ven_count;
	}

	public String getVen_mater() {
		return ven_mater;
	}

	public String getVen_environ() {
		return ven_environ;
	}

	public String getVen_hight() {
		return ven_hight;
	}

	public String getPrice_range() {
		return price_range;
	}

	public List<Tags> getTags() {
		return tags;
	}

	public List<Site> getSite() {
		return site;
	}
}
