/*
 * Holds six String values for one points record, each behind a getter and setter that pass it
 * through unchanged.
 */
package com.elnolor.jianzhi.model;

public class PointsBean {
	private String adddates;
	/**
	 * direction is held as text; nothing here combines it with direction_points.
	 */
	private String direction;
	/**
	 * direction_points and totalpoints are Strings; summing them needs parsing, and
	 * Integer.parseInt throws on null or non-numeric text.
	 */
	private String direction_points;
	private String remark;
	private String type_name;
	private String totalpoints;
	
	
	

	public String getAdddates() {
		return adddates;
	}

	public void setAdddates(String adddates) {
		this.adddates = adddates;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDirection_points() {
		return direction_points;
	}

	public void setDirection_points(String direction_points) {
		this.direction_points = direction_points;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getTotalpoints() {
		return totalpoints;
	}

	public void setTotalpoints(String totalpoints) {
		this.totalpoints = totalpoints;
	}
}
