package com.sylavel.api.content.model;

/**
 * A collection in a section feed.
 */
public class CollectionType extends AbstractContent {
}
