/*
 * Callback receiving a clicked view together with its row and position.
 */
package com.sylavel.api.article.component;

import android.view.View;

public interface OnRowClickListner {
    void onRowClicked(View v, Row row, int position);
}
