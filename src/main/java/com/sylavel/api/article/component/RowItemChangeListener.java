/*
 * Callback interface reporting the position of a row item that changed.
 */
package com.sylavel.api.article.component;

public interface RowItemChangeListener {

    void onRowItemChanged(int position);
}
