/*
 * Contract for children that accept round or index selection, and refresh.
 */
package com.sylavel.supercoach.fragment;

public interface RoundSelectionListener {
    void setSelectedRound(int round);

    void onIndexSelected(int index);

    public interface Refreshable {

        void refresh();
    }
}
