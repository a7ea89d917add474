/*
 * Declares one no-argument callback, onTeamChanged, for classes that want to hear of team changes.
 */
package com.sylavel.supercoach.util;

public interface TeamChangeListener {

    void onTeamChanged();

}
