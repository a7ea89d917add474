// Stand-in for Google Play services ads (not served by any registry): only the members this app calls.
package com.google.android.gms.ads;

/**
 * Told how an ad request ended.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
