package com.sylavel.api.content.model;

/**
 * A promotion in a section feed or an article body.
 */
public class Promo extends AbstractContent {
}
