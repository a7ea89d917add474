/*
 * Builds the comments bootstrap URL from the static network id, which must be set before the first
 * call, plus a site, article and API key.
 */
package com.sylavel.api.article.comments;

import android.net.Uri;

/**
 * The Livefyre network and rolling-coverage site, set by the host screen, and the address of an
 * article's comments metadata.
 */
public class LivefyreConfig {

    private static final String COMMENTS_URL = "https://bootstrap.%1$s/bs3/%1$s/%2$s/%3$s/init?api_key=%4$s";

    public static String LIVEFYRE_NETWORK_ID;
    public static String ROLLING_COV_SITE_ID;

    public static String getCommentsUrl(String siteId, String articleId, String apiKey) {
        // Only the article id and API key are URI-encoded, and the network id fills both the host
        // and the first path segment.
        return String.format(COMMENTS_URL, LIVEFYRE_NETWORK_ID, siteId, Uri.encode(articleId),
                Uri.encode(apiKey));
    }
}
