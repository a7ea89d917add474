package com.sylavel.api.supercoach.model;

/**
 * One field of the user or user team forms; the app reads none of its values.
 */
public class FieldDefinition
{
}
