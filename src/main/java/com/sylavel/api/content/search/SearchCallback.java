package com.sylavel.api.content.search;

import com.sylavel.api.content.service.ContentError;

/**
 * Callback for the Content API, with two actions:
 *   1. success
 *   2. failure
 */
public interface SearchCallback {

    /**
     * Exactly one of success or failure runs for each request made through ContentService.
     */
    void success(SearchResult results);

    void failure(ContentError e);
}
