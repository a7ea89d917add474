/*
 * Stat item that also carries a whole-number score and projection.
 */
package com.sylavel.supercoach.fragment.adapter;

public class ScoredStatItem extends StatItem {
    public int score;
    public int projection;

    public ScoredStatItem(int id, String desc, String value, int score, int projection) {
        super(id, desc, value);
        this.score = score;
        this.projection = projection;
    }
}
