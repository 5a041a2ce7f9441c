/*
 * An eagerly built singleton: getInstance always returns the same object, so a city set on one
 * screen is read by every other. Both fields start null and are unsynchronised.
 */
package com.elnolor.jianzhi.model;

/**
 * The city the user chose, shared by every screen that asks for city data.
 */
public class SaveCityMessage {
	private static final SaveCityMessage instance = new SaveCityMessage();
	private String cityId;
	private String cityName;

	private SaveCityMessage() {
	}

	public static SaveCityMessage getInstance() {
		return instance;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
