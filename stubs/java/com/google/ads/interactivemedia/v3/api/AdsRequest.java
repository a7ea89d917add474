// Stand-in for the Google IMA SDK v3 (not served by any registry): only the members this app calls.
package com.google.ads.interactivemedia.v3.api;

/**
 * A request for the ads of one ad tag.
 */
public interface AdsRequest {

    void setAdTagUrl(String adTagUrl);

    void setAdDisplayContainer(AdDisplayContainer container);
}
