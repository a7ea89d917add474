/*
 * Holder filled from keys named exactly like its fields.
 */
package com.sylavel.api.supercoach.model;

/**
 * A position of the game settings: its id (e.g. "FRF") and sort order.
 */
public class PlayerPositionSetting
{
    public String id;
    public int    sort;
}
