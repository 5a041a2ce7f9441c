/*
 * Holds seven private String values for one record, each behind a getter and setter with no
 * checks; all start as null until set.
 */
package com.elnolor.jianzhi.model;

public class MessageNotifitionBean {
	private String mes_dates;
	private String mes_ico;
	/**
	 * mes_status and total_status are both Strings, so any comparison against a status value is a
	 * text comparison done by the caller.
	 */
	private String mes_status;
	private String mes_title;
	/**
	 * mes_type is free text here; no fixed set of values is enforced.
	 */
	private String mes_type;
	private String total_status;
	private String mes_note;

	public String getMes_type() {
		return mes_type;
	}

	public void setMes_type(String mes_type) {
		this.mes_type = mes_type;
	}

	public String getMes_title() {
		return mes_title;
	}

	public void setMes_title(String mes_title) {
		this.mes_title = mes_title;
	}

	public String getMes_note() {
		return mes_note;
	}

	public void setMes_note(String mes_note) {
		this.mes_note = mes_note;
	}

	public String getMes_dates() {
		return mes_dates;
	}

	public void setMes_dates(String mes_dates) {
		this.mes_dates = mes_dates;
	}

	public String getMes_ico() {
		return mes_ico;
	}

	public void setMes_ico(String mes_ico) {
		this.mes_ico = mes_ico;
	}

	public String getMes_status() {
		return mes_status;
	}

	public void setMes_status(String mes_status) {
		this.mes_status = mes_status;
	}

	public String getTotal_status() {
		return total_status;
	}

	public void setTotal_status(String total_status) {
		this.total_status = total_status;
	}
}
