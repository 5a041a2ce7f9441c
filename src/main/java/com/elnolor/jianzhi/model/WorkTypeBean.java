/*
 * Holds a category's id, name and nums as strings; nums stays text, so counting with it needs a
 * parse that may throw.
 */
package com.elnolor.jianzhi.model;

/**
 * A job category; nums is the count of its open jobs.
 */
public class WorkTypeBean {
	private String id;
	private String name;
	private String nums;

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

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}
}
