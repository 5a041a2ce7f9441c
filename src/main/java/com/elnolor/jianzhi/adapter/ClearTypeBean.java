/*
 * Plain holder of an id and a display name; ClearTypeAdapter shows only the name.
 */
package com.elnolor.jianzhi.adapter;

/**
 * A settlement type of the filter popup.
 */
public class ClearTypeBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
