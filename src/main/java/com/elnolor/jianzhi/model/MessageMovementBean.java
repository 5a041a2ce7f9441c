/*
 * Holds seven public String values, each also reachable through a getter and setter that pass it
 * unchanged; direct field writes and setters reach the same storage.
 */
package com.elnolor.jianzhi.model;

public class MessageMovementBean {
	public String title;
	public String short_info;
	public String lithumb;
	public String color;
	/**
	 * status_html is kept as a plain String; nothing here parses or escapes it.
	 */
	public String status_html;
	public String hddates;
	/**
	 * urls holds one String, not a list.
	 */
	public String urls;

	public String getShort_info() {
		return short_info;
	}

	public void setShort_info(String short_info) {
		this.short_info = short_info;
	}

	public String getLithumb() {
		return lithumb;
	}

	public void setLithumb(String lithumb) {
		this.lithumb = lithumb;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHddates() {
		return hddates;
	}

	public void setHddates(String hddates) {
		this.hddates = hddates;
	}

	public String getStatus_html() {
		return status_html;
	}

	public void setStatus_html(String status_html) {
		this.status_html = status_html;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
