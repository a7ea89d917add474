/*
 * How a content reference is classed: primary or unknown.
 */
package com.sylavel.api.content.model;

public enum ReferenceType {
	PRIMARY,
	UNKNOWN;

	/**
	 * The name in any case, or UNKNOWN for any other value.
	 */
	public static ReferenceType getInstance(String type) {
		for (ReferenceType referenceType : values()) {
			if (referenceType.name().equalsIgnoreCase(type)) {
				return referenceType;
			}
		}
		// A null type also gives UNKNOWN.
		return UNKNOWN;
	}
}
