// Stand-in for Google Play services ads (not served by any registry): only the members this app calls.
package com.google.android.gms.ads.doubleclick;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An ad request with its custom targeting keys.
 */
public final class PublisherAdRequest {

    /** The request went through but no ad was there to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Builder builder) {
        customTargeting = Collections.unmodifiableMap(new HashMap<>(builder.customTargeting));
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new HashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
