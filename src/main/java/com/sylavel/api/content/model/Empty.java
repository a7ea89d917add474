package com.sylavel.api.content.model;

/**
 * An empty slot in a section feed.
 */
public class Empty extends AbstractContent {
}
