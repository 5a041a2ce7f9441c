/*
 * Holds an aid and a name as plain strings; both start null, and nothing here treats null
 * differently from empty.
 */
package com.elnolor.jianzhi.model;

/**
 * A red packet (subsidy); an empty aid means none chosen.
 */
public class RedPacketBean {
	private String aid;
	private String name;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
