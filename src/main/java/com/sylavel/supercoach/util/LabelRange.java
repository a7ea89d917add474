/*
 * Mutable holder for an integer start and end, each paired with a LabelEntry label.
 */
package com.sylavel.supercoach.util;

public class LabelRange {

    public int start;
    public int end;
    public LabelEntry startLabel;
    public LabelEntry endLabel;

    public LabelRange(int start, int end, LabelEntry startLabel, LabelEntry endLabel) {
        this.start = start;
        this.end = end;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
    }
}
