/*
 * Mutable holder for one name/value pair; both fields start null, and the setters accept any
 * value, null included.
 */
package com.elnolor.jianzhi.model;

/**
 * One labelled line of a job detail (name, value).
 */
public class CompanyBean {
	private String name;
	private String val;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}
}
