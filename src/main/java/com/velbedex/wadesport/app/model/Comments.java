/*
 * Gson model of one comment. It also has setters for content, userNick, userBicon and a_id, so
 * code can build or edit a comment by hand, while id and reply keep whatever Gson set.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on an activity with its replies.
 */
public class Comments implements Serializable {
	@SerializedName("id")
	private String id;
	@SerializedName("userNick")
	private String userNick;
	@SerializedName("content")
	private String content;
	@SerializedName("userBicon")
	private String userBicon;
	/**
	 * Null when the key is absent, so callers check for null before iterating.
	 */
	@SerializedName("reply")
	private List<Reply> reply;
	@SerializedName("a_id")
	private String a_id;

	public String getId() {
		return id;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserBicon() {
		return userBicon;
	}

	public List<Reply> getReply() {
		return reply;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public void setUserBicon(String userBicon) {
		this.userBicon = userBicon;
	}
}
