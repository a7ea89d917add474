package com.sylavel.api.article.fragment;

/**
 * Callbacks for clicks on embedded assets and videos
 */
public interface RendererModuleCallback {

    /**
     * ImageArticleFragment's implementation records these clicks with analytics.
     */
    void onEmbeddedAssetClicked(String url, String type);

    void onEmbeddedVideoClicked(String assetId, String captionedUrl, String title, String subtitle);
}
