/*
 * Shows a seven-page onboarding pager, each page an OnboardingPageFragment created for its
 * position. Pages step forward or back through movePage. The email and the launch-from-settings
 * flag come from the launching intent and are exposed for other code to read.
 */
package com.sylavel.supercoach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.adobe.mobile.Config;
import com.facebook.appevents.AppEventsLogger;
import com.sylavel.supercoach.fragment.OnboardingPageFragment;
import com.vapormedia.virtualsports.newsnrl.R;

public class OnboardingActivity extends FragmentActivity {

    /**
     * False unless the launching intent sets extra_key_launch_from_settings.
     */
    protected boolean launchFromSettings;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    public String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Null when the intent carries no email, as when onboarding is not opened from the login
        // screen.
        email = getIntent().getStringExtra("AppConstants.email");
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        launchFromSettings = getIntent().getBooleanExtra("extra_key_launch_from_settings", false);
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

    /**
     * Moves one page forward or back. ViewPager clamps the index, so stepping back from the first
     * page or forward from the seventh leaves the pager where it is.
     */
    public void movePage(boolean next) {
        if (next) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    public boolean isLaunchedFromSettings() {
        return this.launchFromSettings;
    }


    /**
     * FragmentStatePagerAdapter builds each page on demand and may drop fragments far from the
     * current one, so getItem returns a new instance on every call.
     */
    private class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return OnboardingPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed page count; positions 0 to 6 are passed to newInstance.
            return 7;
        }
    }
}
