/*
 * A bare AppCompatActivity that gives the article fragments a frame to live in and implements
 * RendererModuleCallback, with the renderer's click callbacks left empty.
 */
package com.sylavel.api.article.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/**
 * A host screen for the article fragments, which need their host to take the renderer's callbacks.
 */
public class ArticleHostActivity extends AppCompatActivity implements RendererModuleCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // show() adds fragments into the frame by this id.
        frame.setId(android.R.id.custom);
        setContentView(frame);
    }

    void show(Fragment fragment) {
        // commitNow runs the transaction at once, so the fragment is attached when show() returns.
        // The tests rely on this when they read the screen right after calling it.
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
    }

    /**
     * Clicks on embedded assets and videos are ignored, since the tests only read what is shown.
     */
    @Override
    public void onEmbeddedAssetClicked(String url, String type) {
    }

    @Override
    public void onEmbeddedVideoClicked(String assetId, String captionedUrl, String title, String subtitle) {
    }
}
