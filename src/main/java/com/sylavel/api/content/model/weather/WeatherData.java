/*
 * Top of the weather tree: countries, then locations, conditions and forecasts.
 */
package com.sylavel.api.content.model.weather;

import java.util.List;

/**
 * The weather service's answer: countries, each with the locations asked for.
 */
public class WeatherData {

	public List<Country> countries;
}
