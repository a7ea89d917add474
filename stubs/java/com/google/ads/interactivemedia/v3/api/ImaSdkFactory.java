// Stand-in for the Google IMA SDK v3 (not served by any registry): only the members this app calls.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Makes the SDK's request objects.
 */
public class ImaSdkFactory {

    private static ImaSdkFactory instance;

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) {
            instance = new ImaSdkFactory();
        }
        return instance;
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new DisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new Request();
    }

    private static class DisplayContainer implements AdDisplayContainer {
        VideoAdPlayer player;
        ViewGroup container;

        @Override
        public void setPlayer(VideoAdPlayer player) {
            this.player = player;
        }

        @Override
        public void setAdContainer(ViewGroup container) {
            this.container = container;
        }
    }

    /**
     * The request only stores its tag URL and container, and nothing here loads ads from them,
     * unlike the real SDK, whose ads loader uses both.
     */
    private static class Request implements AdsRequest {
        String adTagUrl;
        AdDisplayContainer container;

        @Override
        public void setAdTagUrl(String adTagUrl) {
            this.adTagUrl = adTagUrl;
        }

        @Override
        public void setAdDisplayContainer(AdDisplayContainer container) {
            this.container = container;
        }
    }
}
