/*
 * Gson fills this from an activity's JSON using the @SerializedName keys, and every value,
 * including the time and type codes, stays a string. It is Serializable, like Comments, so an
 * activity can be serialized together with its comment list.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An activity of Activity/geList and Activity/getDetail with its comments. publicTime is in
 * seconds; type "1" is badminton, "2" basketball, "3" football.
 */
public class Activitie implements Serializable {
	@SerializedName("id")
	private String id;
	@SerializedName("userNick")
	private String userNick;
	/**
	 * Whole seconds stored as text; parse it and multiply by 1000 before using it as a Java
	 * millisecond time.
	 */
	@SerializedName("publicTime")
	private String publicTime;
	@SerializedName("address")
	private String address;
	@SerializedName("userBicon")
	private String userBicon;
	@SerializedName("type")
	private String type;
	@SerializedName("content")
	private String content;
	/**
	 * Comments in the order the JSON lists them; null when the key is absent.
	 */
	@SerializedName("comment")
	private List<Comments> comment;

	public String getId() {
		return id;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getPublicTime() {
		return publicTime;
	}

	public String getAddress() {
		return address;
	}

	public String getUserBicon() {
		return userBicon;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public List<Comments> getComment() {
		return comment;
	}
}
