/*
 * Mutable holder for six String values, each read and written through a plain getter and setter
 * pair that stores or returns the value with no checks, trimming or conversion.
 */
package com.elnolor.jianzhi.model;

public class ComplaintBean {
	/**
	 * Every field starts as null until its setter runs, so code that reads before the bean is
	 * filled must allow for null.
	 */
	private String adddates;
	private String tname;
	private String color;
	private String btname;
	private String complain_content;
	private String statusname;

	public String getStatusname() {
		return statusname;
	}

	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getAdddates() {
		return adddates;
	}

	public void setAdddates(String adddates) {
		this.adddates = adddates;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getBtname() {
		return btname;
	}

	public void setBtname(String btname) {
		this.btname = btname;
	}

	public String getComplain_content() {
		return complain_content;
	}

	public void setComplain_content(String complain_content) {
		this.complain_content = complain_content;
	}

}
