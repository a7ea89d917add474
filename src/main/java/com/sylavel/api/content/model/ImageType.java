/*
 * Roles an image can have within content.
 */
package com.sylavel.api.content.model;

public enum ImageType {
	PRIMARY,
	EMBEDDED,
	SUBSTITUTE,
	IMAGE,
	HERO;

	/**
	 * The name in any case, or null for a type this enum does not know.
	 */
	public static ImageType getInstance(String type) {
		for (ImageType imageType : values()) {
			if (imageType.name().equalsIgnoreCase(type)) {
				return imageType;
			}
		}
		// Unknown and null types give null, so callers check before switching on the result.
		return null;
	}
}
