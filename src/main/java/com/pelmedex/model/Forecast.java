/*
 * One day's weather for a site: a site id, day, date, weather text, temperature and an icon code
 * kept as text. The three icon getters parse that text on each call, and CacheManager.saveWeathers
 * relies on that parse when it stores the icon.
 */
package com.pelmedex.model;

public final class Forecast {
	private String siteId;
	private int day;
	private String date;
	private String weather;
	private String temperature;
	private String icon;
	// Neither the feed nor the weather reply carries wind: it reads as empty.
	private String wind = "";
	private String windDirection = "";
	private String windPower = "";

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteId() {
		return siteId;
	}

	/**
	 * getSiteId and getPlace both return siteId.
	 */
	public String getPlace() {
		return siteId;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWeatherText() {
		return weather;
	}

	/**
	 * getWeatherText and getDescription both return weather.
	 */
	public String getDescription() {
		return weather;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * All three icon getters run Integer.parseInt on each call: "7" gives 7, "07" also gives 7,
	 * and a null or non-numeric icon throws NumberFormatException.
	 */
	public int getWeatherCode() {
		return Integer.parseInt(icon);
	}

	public int getWeatherType() {
		return Integer.parseInt(icon);
	}

	public int getIconCode() {
		return Integer.parseInt(icon);
	}

	public String getWind() {
		return wind;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public String getWindPower() {
		return windPower;
	}

	public void refresh() {
	}
}
