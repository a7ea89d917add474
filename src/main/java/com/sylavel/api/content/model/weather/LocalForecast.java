/*
 * Holds the location's name wrapper and its list of daily forecasts.
 */
package com.sylavel.api.content.model.weather;

import java.util.List;

/**
 * Day-by-day forecasts, today first, for the named location.
 */
public class LocalForecast {

	public RelatedLocation relatedLocation;
	public List<Forecast> forecasts;
}
