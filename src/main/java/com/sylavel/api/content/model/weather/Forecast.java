/*
 * Public-field holder for one day of a location's forecast.
 */
package com.sylavel.api.content.model.weather;

/**
 * One day's forecast: low and high in degrees, an icon file name and its phrase.
 */
public class Forecast {

	public String dayName;
	public int min;
	public int max;
	public String iconFilename;
	public String iconPhrase;
}
