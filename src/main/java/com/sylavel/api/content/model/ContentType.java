/*
 * Kinds of content item, with OTHER for any kind not listed.
 */
package com.sylavel.api.content.model;

public enum ContentType {
	NEWS_STORY,
	IMAGE_GALLERY,
	IMAGE,
	VIDEO,
	IFRAME,
	COLLECTION,
	OTHER;

	/**
	 * Lenient lookup: the name in any case, or OTHER for a type this enum does not know.
	 */
	public static ContentType getInstance(String type) {
		for (ContentType contentType : values()) {
			if (contentType.name().equalsIgnoreCase(type)) {
				return contentType;
			}
		}
		// A null type also ends here, since no name equals null.
		return OTHER;
	}
}
