/*
 * Holds one place's observed conditions and its local forecast.
 */
package com.sylavel.api.content.model.weather;

import java.util.List;

/**
 * A location: its observed conditions and its forecast.
 */
public class Location {

	public List<Condition> conditions;
	public LocalForecast localForecast;
}
