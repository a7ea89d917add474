package com.sylavel.api.content.model;

/**
 * A content item of a type that is not read in detail.
 */
public class ContentOther extends AbstractContent {
}
