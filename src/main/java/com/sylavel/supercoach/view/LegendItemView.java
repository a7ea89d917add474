/*
 * Horizontal row inflated from view_legend_item, holding an icon, a key text and a value text.
 * Each bind call picks one of two modes: bindIcon shows the icon and hides the key, and bindText
 * does the reverse. Both set the value text, so one row can be rebound from either mode to the
 * other.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vapormedia.virtualsports.newsnrl.R;

/**
 * One legend row: an icon or a short key text, then the value that explains it.
 */
public class LegendItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView keyView;
    private final TextView valueView;

    public LegendItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_legend_item, this, true);
        iconView = (ImageView) findViewById(R.id.legend_item_icon);
        keyView = (TextView) findViewById(R.id.legend_item_key);
        valueView = (TextView) findViewById(R.id.legend_item_value);
    }

    /**
     * A resource id of -1 or 0 leaves the icon empty.
     */
    public void bindIcon(@DrawableRes int iconRes, String value, boolean small) {
        // The icon box is resized on every bind, so a reused row takes the small or large
        // dimension of the latest call.
        int size = getResources().getDimensionPixelSize(
                small ? R.dimen.legend_icon_small : R.dimen.legend_icon_large);
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = size;
        params.height = size;
        iconView.setLayoutParams(params);
        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
        }
        iconView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden key takes no room beside the icon.
        keyView.setVisibility(View.GONE);
        valueView.setText(value);
    }

    public void bindText(String key, String value) {
        keyView.setText(key);
        keyView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        valueView.setText(value);
    }
}
