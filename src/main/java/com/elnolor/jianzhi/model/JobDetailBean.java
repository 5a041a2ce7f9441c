/*
 * Holds one record's values: thirteen Strings, an int and six lists, each behind a getter and
 * setter that pass the value or reference through unchanged. Four of the lists (job_desc,
 * link_type, company and zpf) share the element type CompanyBean, so code reading them must choose
 * the list by accessor, not by type. The tags list uses TagDatasBean, the same element type as
 * HomeBean's tags, so tag-handling code written for one fits the other.
 */
package com.elnolor.jianzhi.model;

import java.util.List;

public class JobDetailBean {
	private String cid;
	private String zuid;
	/**
	 * longitude and latitude are Strings; numeric use needs parsing, and Double.parseDouble throws
	 * on null or non-numeric text.
	 */
	private String longitude;
	private String latitude;
	private String title;
	private String catname;
	/**
	 * Named zonename, not zone_name as in HomeBean and JianzhiBean, so code moving values between
	 * them must map the names by hand.
	 */
	private String zonename;
	private String views;
	private String job_price;
	private String job_price_unit;
	private String content;
	private String work_md;
	/**
	 * job_butie is the only list here with RedPacketBean elements.
	 */
	private List<RedPacketBean> job_butie;
	private List<CompanyBean> job_desc;
	private List<CompanyBean> link_type;
	/**
	 * work_status is an int and reads 0 until set, while is_signed is a String that starts as
	 * null.
	 */
	private int work_status;
	private String is_signed;
	private List<CompanyBean> company;
	private List<TagDatasBean> tags;
	private List<CompanyBean> zpf;

	public String getZuid() {
		return zuid;
	}

	public void setZuid(String zuid) {
		this.zuid = zuid;
	}

	public List<RedPacketBean> getJob_butie() {
		return job_butie;
	}

	public void setJob_butie(List<RedPacketBean> job_butie) {
		this.job_butie = job_butie;
	}

	public List<CompanyBean> getJob_desc() {
		return job_desc;
	}

	public void setJob_desc(List<CompanyBean> job_desc) {
		this.job_desc = job_desc;
	}

	public List<CompanyBean> getLink_type() {
		return link_type;
	}

	public void setLink_type(List<CompanyBean> link_type) {
		this.link_type = link_type;
	}

	public String getWork_md() {
		return work_md;
	}

	public void setWork_md(String work_md) {
		this.work_md = work_md;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getZonename() {
		return zonename;
	}

	public void setZonename(String zonename) {
		this.zonename = zonename;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWork_status() {
		return work_status;
	}

	public void setWork_status(int work_status) {
		this.work_status = work_status;
	}

	public String getIs_signed() {
		return is_signed;
	}

	public void setIs_signed(String is_signed) {
		this.is_signed = is_signed;
	}

	public List<CompanyBean> getCompany() {
		return company;
	}

	public void setCompany(List<CompanyBean> company) {
		this.company = company;
	}

	public List<TagDatasBean> getTags() {
		return tags;
	}

	public void setTags(List<TagDatasBean> tags) {
		this.tags = tags;
	}

	public List<CompanyBean> getZpf() {
		return zpf;
	}

	/**
	 * Like every list setter here, stores the given list itself; passing null leaves getZpf
	 * returning null.
	 */
	public void setZpf(List<CompanyBean> zpf) {
		this.zpf = zpf;
	}

}
