/*
 * Error response model with a message, a numeric code, and errors kept as an untyped Object.
 */
package com.sylavel.api.supercoach.model;

public class ValidationErrorModel
{
    public String message;
    public int    code;
    public Object errors;
}
