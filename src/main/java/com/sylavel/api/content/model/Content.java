/*
 * Common view of every content item: an id and a content type, and serializable.
 */
package com.sylavel.api.content.model;

import java.io.Serializable;

/**
 * A content item of any type, as returned by the content services.
 */
public interface Content extends Serializable {

	AbstractContent.Id getId();

	ContentType getType();
}
