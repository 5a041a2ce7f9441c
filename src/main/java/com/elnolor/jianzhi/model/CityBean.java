/*
 * Holds a city's id and name, both null until the two-argument constructor or the setters fill
 * them; neither field is checked.
 */
package com.elnolor.jianzhi.model;

/**
 * A city.
 */
public class CityBean {
	private String cid;
	private String name;

	public CityBean() {
	}

	public CityBean(String cid, String name) {
		this.cid = cid;
		this.name = name;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
