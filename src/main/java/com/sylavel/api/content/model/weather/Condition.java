/*
 * Holds one observed temperature for a location.
 */
package com.sylavel.api.content.model.weather;

/**
 * An observation at a location, in degrees.
 */
public class Condition {

	public double temperature;
}
