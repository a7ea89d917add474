/*
 * Holds one country's locations from the weather data.
 */
package com.sylavel.api.content.model.weather;

import java.util.List;

public class Country {

	public List<Location> locations;
}
