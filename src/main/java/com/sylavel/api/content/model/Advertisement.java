package com.sylavel.api.content.model;

/**
 * An advertisement slot in a section feed.
 */
public class Advertisement extends AbstractContent {
}
