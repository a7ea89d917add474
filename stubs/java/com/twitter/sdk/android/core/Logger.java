// Stand-in for the Twitter Kit SDK (not served by any registry): only the members this app calls.
package com.twitter.sdk.android.core;

/**
 * Where the kit writes its log lines.
 */
public interface Logger {
    void d(String tag, String text);
}
