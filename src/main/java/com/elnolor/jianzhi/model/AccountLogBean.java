/*
 * Plain holder for one wallet record; every field, amounts and dates included, is a String, so
 * parsing is left to readers.
 */
package com.elnolor.jianzhi.model;

/**
 * One wallet record; direction "1" is income, "2" spending.
 */
public class AccountLogBean {
	private String direction;
	private String direction_money;
	private String totalmoney;
	private String remark;
	private String adddates;

	/**
	 * Getters return null for fields never set.
	 */
	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDirection_money() {
		return direction_money;
	}

	public void setDirection_money(String direction_money) {
		this.direction_money = direction_money;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAdddates() {
		return adddates;
	}

	public void setAdddates(String adddates) {
		this.adddates = adddates;
	}
}
