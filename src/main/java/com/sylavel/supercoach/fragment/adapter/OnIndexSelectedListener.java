/*
 * Callback reporting a selected position as an integer index.
 */
package com.sylavel.supercoach.fragment.adapter;

public interface OnIndexSelectedListener {
    public void onIndexSelected(int index);
}
