/*
 * Holds five String values for one message record, each behind a getter and setter with no checks.
 */
package com.elnolor.jianzhi.model;

public class PersonMessageBean {
	private String mes_id;
	private String uid;
	/**
	 * uid and other_id are both Strings, so matching them against ids elsewhere is a text
	 * comparison.
	 */
	private String other_id;
	private String mes_content;
	/**
	 * mes_addtime is a String; ordering messages by it relies on the text format, which nothing
	 * here checks.
	 */
	private String mes_addtime;

	public String getMes_id() {
		return mes_id;
	}

	public void setMes_id(String mes_id) {
		this.mes_id = mes_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOther_id() {
		return other_id;
	}

	public void setOther_id(String other_id) {
		this.other_id = other_id;
	}

	public String getMes_content() {
		return mes_content;
	}

	public void setMes_content(String mes_content) {
		this.mes_content = mes_content;
	}

	public String getMes_addtime() {
		return mes_addtime;
	}

	public void setMes_addtime(String mes_addtime) {
		this.mes_addtime = mes_addtime;
	}

}
