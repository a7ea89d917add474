/*
 * Serializable so a league can be passed in a Bundle or Intent extra.
 */
package com.sylavel.api.supercoach.model;

import java.io.Serializable;

/**
 * A league. code is the join code.
 */
public class League implements Serializable
{
    public int     id;
    public String  name;
    public int     code;
    public boolean joinable;
}
