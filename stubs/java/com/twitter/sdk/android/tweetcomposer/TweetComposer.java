// Stand-in for the Twitter Kit SDK (not served by any registry): only the members this app calls.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.IntentUtils;

public class TweetComposer {

    /**
     * Composes a tweet on the web intent page, with the text filled in.
     */
    public static class Builder {

        private static final String WEB_INTENT = "https://twitter.com/intent/tweet";

        private final Context context;
        private String text;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            Uri.Builder uri = Uri.parse(WEB_INTENT).buildUpon();
            if (text != null) {
                uri.appendQueryParameter("text", text);
            }
            return new Intent(Intent.ACTION_VIEW, uri.build());
        }

        public void show() {
            IntentUtils.safeStartActivity(context, createIntent());
        }
    }
}
