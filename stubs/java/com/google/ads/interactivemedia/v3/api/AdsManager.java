// Stand-in for the Google IMA SDK v3 (not served by any registry): only the members this app calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/**
 * The ads loaded for a request. The stand-in ad service loads none, so no AdsManager is made.
 */
public interface AdsManager {

    /** Start times of the ad breaks, in seconds. */
    List<Float> getAdCuePoints();
}
