/*
 * Holds a feed's items as a list of Content.
 */
package com.sylavel.api.content.model.tcog;

import com.sylavel.api.content.model.Content;

import java.util.List;

/**
 * A section feed: its items, each of its own content type.
 */
public class TcogResponse {

	public List<Content> results;
}
