/*
 * A plain mutable row with no Gson annotations. All four values have setters; imageResId starts as
 * 0 and the strings start as null. UserHomeSettingsAdapter displays content, title and detail.
 */
package com.velbedex.wadesport.app.model;

/**
 * A row of the user center lists.
 */
public class ListViewItem {
	private int imageResId;
	private String title;
	private String detail;
	private String content;

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
