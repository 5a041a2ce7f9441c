/*
 * Holds a tag's name and its color string exactly as given; nothing here parses or checks the
 * color.
 */
package com.elnolor.jianzhi.model;

/**
 * A job tag in a list row; color is a "#RRGGBB" string.
 */
public class JianzhiTagsBean {
	private String color;
	private String name;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
