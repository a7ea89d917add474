/*
 * Contract for a screen that takes a back press, returning true when it handled it.
 */
package com.sylavel.supercoach.fragment;

public interface BackNavigable {
    boolean goBack();
}
