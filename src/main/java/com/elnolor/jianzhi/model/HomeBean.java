/*
 * Holds one entry's values: eight Strings, one int and a list of TagDatasBean, each behind a
 * getter and setter that store and return the value unchanged. HomeListBean carries a list of
 * these under joblist.
 */
package com.elnolor.jianzhi.model;

import java.util.List;

public class HomeBean {
	private String jid;
	private String cat_ico;
	private String zone_name;
	/**
	 * The only primitive field here; it reads 0 until set, so an unset value can't be told apart
	 * from a real 0.
	 */
	private int j_danbao;
	private String job_price;
	private String job_price_unit;
	private String title;
	/**
	 * views and job_price are Strings, so any numeric sort or sum needs parsing by the caller.
	 */
	private String views;
	private String workdates;
	private List<TagDatasBean> tags;
	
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

	public String getWorkdates() {
		return workdates;
	}

	public void setWorkdates(String workdates) {
		this.workdates = workdates;
	}

	public List<TagDatasBean> getTags() {
		return tags;
	}

	/**
	 * Stores the passed list reference itself, not a copy; later changes to that list show through
	 * getTags.
	 */
	public void setTags(List<TagDatasBean> tags) {
		this.tags = tags;
	}



}
