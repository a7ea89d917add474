package com.sylavel.api.content.model;

/**
 * A search category. Its toString() is sent with underscores as spaces.
 */
public enum Category {
}
