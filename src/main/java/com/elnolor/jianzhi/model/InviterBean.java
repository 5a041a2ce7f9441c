/*
 * Three plain string fields, adddates, realname and infos, each starting null; nothing is parsed
 * or checked, so adddates keeps whatever text is set.
 */
package com.elnolor.jianzhi.model;

/**
 * A friend the user invited.
 */
public class InviterBean {
	private String adddates;
	private String realname;
	private String infos;

	public String getAdddates() {
		return adddates;
	}

	public void setAdddates(String adddates) {
		this.adddates = adddates;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(String infos) {
		this.infos = infos;
	}
}
