/*
 * Holds a name fixed at construction and a checked flag that starts false and has no setter.
 */
package com.velbedex.wadesport.app.model;

/**
 * A payment way in the payment list.
 */
public class DataInfo {
	private String name;
	private boolean checked;

	public DataInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}
}
