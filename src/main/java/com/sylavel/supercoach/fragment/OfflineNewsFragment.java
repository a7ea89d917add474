package com.sylavel.supercoach.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vapormedia.virtualsports.newsnrl.R;

/**
 * Shown in place of NewsFragment while the companion news app, which the news rows open by deep
 * link, is not installed. Its button opens that app's store page, as NewsFragment does when the
 * deep link fails.
 */
public class OfflineNewsFragment extends Fragment {

    public static Fragment newInstance() {
        return new OfflineNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached in onViewCreated, after inflation, so findViewById finds the
        // button in this fragment's own layout.
        view.findViewById(R.id.offline_news_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The "market:" scheme is opened by whichever installed app handles store links.
                intent.setData(Uri.parse("market://details?id=" +
                        getString(R.string.deeplink_promo_h3o_package_name)));
                startActivity(intent);
            }
        });
    }
}
