/*
 * Holds arrays of attribute ids to pass to obtainStyledAttributes; the private constructor stops
 * instances being made.
 */
package com.sylavel.supercoach.resources;

import com.vapormedia.virtualsports.newsnrl.R;

/**
 * Attribute sets of the app's own views, for obtainStyledAttributes. Index i of a set is the i-th
 * attribute listed in it.
 */
public final class StyleableAttrs {

    /**
     * StateChart: index 0 is the current step (integer).
     */
    public static final int[] StateChart = {R.attr.stateChartStep};

    private StyleableAttrs() {
    }
}
