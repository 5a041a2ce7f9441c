/*
 * Holds one map job: its jid, coordinates, title, address, linktel and distance. Latitude and
 * longitude are primitive doubles, so an unset bean reports 0.0 for both rather than null, while
 * every string field starts null. distance is kept as text, so no unit or rounding is applied
 * here, and any arithmetic on it needs a parse first.
 */
package com.elnolor.jianzhi.model;

/**
 * A job shown on the nearby map.
 */
public class NearbyMapJobBean {
	private String jid;
	private double lat;
	private double lng;
	private String title;
	private String address;
	private String linktel;
	private String distance;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLinktel() {
		return linktel;
	}

	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
