/*
 * A grid cell built in code rather than by Gson. The constructor sets id, money, sitename and
 * type. shijianduan, reserve_date and changciID have setters only, so they stay null until a slot
 * is applied to the cell.
 */
package com.velbedex.wadesport.app.model;

/**
 * One cell of the booking grid: hour id of site sitename. money stays "" until a slot prices it;
 * type starts as "null", a priced cell is "1" and a chosen one "2". shijianduan, reserve_date and
 * changciID (the slot's id) come from the slot.
 */
public class ClassSiteXiangqing {
	private String id;
	private String money;
	private String sitename;
	/**
	 * The state is compared as text. The starting value is the string "null", not a null
	 * reference, so checks must use equals and not == null.
	 */
	private String type;
	private String shijianduan;
	private String reserve_date;
	private String changciID;

	public ClassSiteXiangqing(String id, String money, String sitename, String type) {
		this.id = id;
		this.money = money;
		this.sitename = sitename;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSitename() {
		return sitename;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShijianduan() {
		return shijianduan;
	}

	public void setShijianduan(String shijianduan) {
		this.shijianduan = shijianduan;
	}

	public String getReserve_date() {
		return reserve_date;
	}

	public void setReserve_date(String reserve_date) {
		this.reserve_date = reserve_date;
	}

	public String getChangciID() {
		return changciID;
	}

	public void setChangciID(String changciID) {
		this.changciID = changciID;
	}
}
