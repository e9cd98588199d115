/*
 * Holds one page of recharge records as Gson reads them from JSON, pairing the pageCount value
 * with a list of RechargeBean entries.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PageRecharge implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps Java serialization compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = -2520627847025052446L;
	@SerializedName("pageCount")
	private int pageCount;
	
	@SerializedName("recharges")
	private ArrayList<RechargeBean> recharges;
	

	public int getPageCount() {
		return pageCount;
	}

	 
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ArrayList<RechargeBean> getRecharges() {
		return recharges;
	}

	public void setRecharges(ArrayList<RechargeBean> recharges) {
		this.recharges = recharges;
	}

}
