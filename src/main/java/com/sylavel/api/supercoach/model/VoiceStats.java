/*
 * Serializable counters and rank held in User.voiceStats; since there are no annotations, each
 * field reads a JSON key spelled like the field name.
 */
package com.sylavel.api.supercoach.model;

import java.io.Serializable;

public class VoiceStats implements Serializable
{
    public int                answeredCount;
    public int                askedStarredCount;
    public int                commentCount;
    public int                rank;
}
