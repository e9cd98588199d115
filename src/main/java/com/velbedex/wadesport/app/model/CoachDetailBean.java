/*
 * Because it extends CoachBean, one Gson parse of the detail object fills the shared coach keys
 * and these two extra ones. years is text like the rest.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The data of coach/getcoachdetail: the coach (name, stunum, thumb of CoachBean) with the
 * introduction and the years of teaching.
 */
public class CoachDetailBean extends CoachBean {
	@SerializedName("intro")
	private String intro;
	@SerializedName("years")
	private String years;

	public String getIntro() {
		return intro;
	}

	public String getYears() {
		return years;
	}
}
