/*
 * Builds a legend screen from four parallel resource arrays, adding one LegendItemView per key to
 * a vertical container. The integer arrays list the row indexes that show an icon, large or small,
 * instead of text. The value strings are looked up by the same index.
 */
package com.sylavel.supercoach;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.adobe.mobile.Config;
import com.facebook.appevents.AppEventsLogger;
import com.sylavel.supercoach.view.LegendItemView;
import com.vapormedia.virtualsports.newsnrl.R;

public class LegendActivity extends TrackedActivity {

    private TypedArray keyItems;
    private String[] valueItems;
    private int[] smallIcons;
    private int[] largeIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legend);

        LinearLayout container = (LinearLayout) findViewById(R.id.legend_items_container);

        Resources resources = getResources();
        // These integer arrays hold row indexes, not drawable ids, and are compared against the
        // loop index in isLargeIcon and isSmallIcon.
        largeIcons = resources.getIntArray(R.array.legend_large_icons);
        smallIcons = resources.getIntArray(R.array.legend_small_icons);
        keyItems = resources.obtainTypedArray(R.array.legend_key_items);
        valueItems = resources.getStringArray(R.array.legend_value_items);

        addLegendItems(container);

        findViewById(R.id.legend_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
        AppEventsLogger.deactivateApp(this);
    }

    private void addLegendItems(LinearLayout llContainer) {
        // The row count comes from keyItems, so valueItems must have at least as many entries, or
        // valueItems[i] throws.
        for (int i = 0; i < keyItems.length(); i++) {
            LegendItemView itemView = new LegendItemView(getApplicationContext());
            // The large check runs first, so an index listed in both arrays shows as a large icon.
            if (isLargeIcon(i)) {
                itemView.bindIcon(keyItems.getResourceId(i, -1), valueItems[i].toString(), false); // false -> not a small icon
            } else if (isSmallIcon(i)) {
                itemView.bindIcon(keyItems.getResourceId(i, -1), valueItems[i].toString(), true); // true -> is a small icon
            } else {
                // Rows not listed in either array use the key entry as text rather than as a
                // drawable resource.
                itemView.bindText(keyItems.getString(i), valueItems[i].toString());
            }
            llContainer.addView(itemView);
        }
    }

    /**
     * A linear scan is enough for short icon-index arrays; for example, if smallIcons is {2, 5}
     * and i is 5, it returns true on the second entry.
     */
    private boolean isSmallIcon(int i) {
        for (int j = 0; j < smallIcons.length; j++) {
            if (smallIcons[j] == i) return true;
        }
        return false;
    }

    private boolean isLargeIcon(int i) {
        for (int j = 0; j < largeIcons.length; j++) {
            if (largeIcons[j] == i) return true;
        }
        return false;
    }
}
