/*
 * Holds the name of the place a forecast is for.
 */
package com.sylavel.api.content.model.weather;

public class RelatedLocation {

	public String name;
}
