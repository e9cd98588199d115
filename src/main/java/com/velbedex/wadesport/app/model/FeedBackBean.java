/*
 * Read-only Gson model of one feedback entry. reply is a list of Reply objects and is null when
 * the key is absent.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A feedback of FeedBack/getList with its replies. createTime is in seconds.
 */
public class FeedBackBean {
	@SerializedName("content")
	private String content;
	@SerializedName("createTime")
	private String createTime;
	@SerializedName("reply")
	private List<Reply> reply;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<Reply> getReply() {
		return reply;
	}
}
