/*
 * Holds one entry's values: ten Strings, an int and a list of JianzhiTagsBean, each behind a
 * getter and setter that pass the value through unchanged. Its fields match JianzhiBean's except
 * that distance takes the place of adddate. Its tags use the same JianzhiTagsBean element type, so
 * the same tag-handling code can serve both beans.
 */
package com.elnolor.jianzhi.model;

import java.util.List;

public class NearByBean {
	private String jid;
	private String cat_ico;
	private String zone_name;
	private String job_price;
	private String job_price_unit;
	private int j_danbao;
	private String title;
	private String views;
	/**
	 * distance is a String; sorting by it needs parsing, since text order puts "10" before "9".
	 */
	private String distance;
	private String workdates;
	private String jobover;
	private List<JianzhiTagsBean> tags;

	public int getJ_danbao() {
		return j_danbao;
	}

	public void setJ_danbao(int j_danbao) {
		this.j_danbao = j_danbao;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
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

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getWorkdates() {
		return workdates;
	}

	public void setWorkdates(String workdates) {
		this.workdates = workdates;
	}

	public String getJobover() {
		return jobover;
	}

	public void setJobover(String jobover) {
		this.jobover = jobover;
	}

	public List<JianzhiTagsBean> getTags() {
		return tags;
	}

	/**
	 * Stores the list reference as given, so later edits to that list appear through getTags.
	 */
	public void setTags(List<JianzhiTagsBean> tags) {
		this.tags = tags;
	}

}
