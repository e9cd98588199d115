/*
 * Holds one name string, set once in the constructor, with no setter.
 */
package com.velbedex.wadesport.app.model;

/**
 * A site name in the booking grid's left column.
 */
public class ClassLeftTitle {
	private String name;

	public ClassLeftTitle(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
