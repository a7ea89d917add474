/*
 * Holds an ad's URL and its AdSize; the no-argument constructor leaves both null, and no setters
 * exist.
 */
package com.sylavel.supercoach.fragment.adapter;

import com.google.android.gms.ads.AdSize;

public class AdInfo {

    private String url;
    private AdSize size;

    public AdInfo() {
        super();
    }

    public AdInfo(String url, AdSize size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public AdSize getSize() {
        return size;
    }

}
