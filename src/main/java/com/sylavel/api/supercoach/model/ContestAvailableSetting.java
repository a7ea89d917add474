package com.sylavel.api.supercoach.model;

/**
 * One option of a contest setting list; the app reads none of its values.
 */
public class ContestAvailableSetting
{
}
