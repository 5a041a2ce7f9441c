/*
 * Plain holder for one withdrawal request; every field, amounts and times included, stays a
 * String, and getters return null for fields never set.
 */
package com.elnolor.jianzhi.model;

/**
 * One cash withdrawal request; cancel_status "1" means already cancelled.
 */
public class CashLogBean {
	private String lid;
	private String cashmoney;
	private String status_name;
	private String adddates;
	private String bankname;
	private String bankaccount;
	private String remark;
	private String dealtime;
	/**
	 * A String like the rest, so compare with equals("1"), not ==.
	 */
	private String cancel_status;

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getCashmoney() {
		return cashmoney;
	}

	public void setCashmoney(String cashmoney) {
		this.cashmoney = cashmoney;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getAdddates() {
		return adddates;
	}

	public void setAdddates(String adddates) {
		this.adddates = adddates;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDealtime() {
		return dealtime;
	}

	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}

	public String getCancel_status() {
		return cancel_status;
	}

	public void setCancel_status(String cancel_status) {
		this.cancel_status = cancel_status;
	}
}
