/*
 * Shows the screen telling the user that gold membership is required, opened from the projections
 * switch when gold access is missing. Tapping the close box finishes the activity, and lifecycle
 * data and app activation are reported to Adobe and Facebook analytics between onResume and
 * onPause.
 */
package com.sylavel.supercoach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.adobe.mobile.Config;
import com.facebook.appevents.AppEventsLogger;
import com.vapormedia.virtualsports.newsnrl.R;

public class GoldMemberAccessRequiredActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_membership_required);
        LinearLayout closeBox = (LinearLayout) findViewById(R.id.insert_close_box);
        closeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() returns to the projections screen, where the switch has already been
                // reset to off.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and stopped in onPause, so each resume is paired with a pause in the
        // analytics.
        Config.collectLifecycleData(this);
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
        AppEventsLogger.deactivateApp(this);
    }
}
