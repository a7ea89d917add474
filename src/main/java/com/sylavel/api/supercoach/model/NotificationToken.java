/*
 * Plain data holder; both fields are public and stay null until something sets them.
 */
package com.sylavel.api.supercoach.model;

/**
 * A device push token and the push service it belongs to ("gcm" or "apns").
 */
public class NotificationToken
{
    public String token;
    public String service;
}
