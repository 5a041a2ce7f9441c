/*
 * Holds twelve String values for one record, each behind a getter and setter that store and return
 * it unchanged. It shares seven fields with JianzhiBean, jid and title among them, adds five of
 * its own such as linktel and btns, and has no tags list or int field.
 */
package com.elnolor.jianzhi.model;

public class PersonJobBean {
	private String jid;
	private String status_name;
	private String cat_ico;
	private String zone_name;
	private String job_price;
	private String job_price_unit;
	private String title;
	/**
	 * linktel is a String, so leading zeros or symbols in it are kept as given.
	 */
	private String linktel;
	private String linkman;
	/**
	 * zuid is also a String in JobDetailBean, so values pass between the two without conversion.
	 */
	private String zuid;
	private String workdates;
	/**
	 * btns is a single String; nothing here splits it into parts.
	 */
	private String btns;
	
	

	public String getBtns() {
		return btns;
	}

	public void setBtns(String btns) {
		this.btns = btns;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getCat_ico() {
		return cat_ico;
	}

	public void setCat_ico(String cat_ico) {
		this.cat_ico = cat_ico;
	}

	public String getZone_name() {
		return zone_name;
	}

	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

	public String getJob_price() {
		return job_price;
	}

	public void setJob_price(String job_price) {
		this.job_price = job_price;
	}

	public String getJob_price_unit() {
		return job_price_unit;
	}

	public void setJob_price_unit(String job_price_unit) {
		this.job_price_unit = job_price_unit;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinktel() {
		return linktel;
	}

	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getZuid() {
		return zuid;
	}

	public void setZuid(String zuid) {
		this.zuid = zuid;
	}

	public String getWorkdates() {
		return workdates;
	}

	public void setWorkdates(String workdates) {
		this.workdates = workdates;
	}
}
