/*
 * Serializable so it can travel with Player; both fields come straight from same-named JSON keys.
 */
package com.sylavel.api.supercoach.model;

import java.io.Serializable;

/**
 * One position a player can take; sort matches PlayerPositionSetting.sort.
 */
public class PlayerPosition implements Serializable
{
    public String position;
    public int    sort;
}
