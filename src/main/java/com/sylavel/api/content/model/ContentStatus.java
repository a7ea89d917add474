/*
 * Publication state of a content item: live or draft.
 */
package com.sylavel.api.content.model;

public enum ContentStatus {
	LIVE,
	DRAFT
}
