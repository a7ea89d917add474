/*
 * Shows a notice screen whose title is filled in from a string resource, with a download button
 * that opens another app by its fixed package name, or that app's store listing if it cannot be
 * launched.
 */
package com.sylavel.supercoach;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.vapormedia.virtualsports.newsnrl.R;

public class BreachScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breach_screen);

        // Set the title text
        TextView title = (TextView) findViewById(R.id.textview_breach_title);
        String appName = getString(R.string.analytics_section_level_two);
        // The breach_title resource is a format string, and the app name from
        // analytics_section_level_two is passed in as its argument.
        title.setText(getString(R.string.breach_title, appName));

        setupDownloadButton();
    }

    private void setupDownloadButton() {
        findViewById(R.id.button_download).setOnClickListener(view -> {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage("com.vapormedia.virtualsports.newsafl"));
            } catch (Exception eg) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.vapormedia.virtualsports.newsafl")));
            }
        });
    }

}
