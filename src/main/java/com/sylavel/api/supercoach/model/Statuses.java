/*
 * Gson model of player counts (yet to play, in play and final), grouped under scoring, active and
 * nonscoring.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class Statuses {

    @SerializedName("scoring")
    public PlayerStatus scoring;

    @SerializedName("active")
    public PlayerStatus active;

    @SerializedName("nonscoring")
    public PlayerStatus nonScoring;

    /**
     * A non-static inner class; its field finished reads the JSON key "final", because final is a
     * reserved word in Java.
     */
    public class PlayerStatus {

        @SerializedName("yet_to_play")
        public int yetToPlay;

        @SerializedName("in_play")
        public int inPlay;

        @SerializedName("final")
        public int finished;

    }
}
