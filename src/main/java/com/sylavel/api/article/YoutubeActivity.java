/*
 * Builds the launch intent carrying the video id, then on creation fills the screen with a WebView
 * that loads the embed page for that id with autoplay on. The id arrives only as an intent extra,
 * so callers start this screen through getIntent(Context, String).
 */
package com.sylavel.api.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Plays one YouTube video full screen in YouTube's embed player page.
 */
public class YoutubeActivity extends AppCompatActivity {

    private static final String EXTRA_VIDEO_ID = "youtube_video_id";
    private static final String EMBED_URL = "https://youtube.com/embed/%s?autoplay=1";

    public static Intent getIntent(Context context, String youtubeVideoId) {
        Intent intent = new Intent(context, YoutubeActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, youtubeVideoId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets playback start without a tap, which the autoplay=1 parameter in EMBED_URL relies
        // on.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        setContentView(webView);
        webView.loadUrl(String.format(EMBED_URL, getIntent().getStringExtra(EXTRA_VIDEO_ID)));
    }
}
