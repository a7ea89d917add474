package com.sylavel.api.content.service;

import android.content.Context;

import com.sylavel.api.content.search.SearchCallback;

import java.util.Map;

public interface ContentService {
	
	/**
	 * Maximum Size of the cache
	 */
	int MAX_CACHE_SIZE = 10 * 1024 * 1024;

	/**
	 * Maximum staleness of cached responses, in seconds
	 */
	long HTTP_CACHE_LIFE = 60 * 60 * 24 * 7; // 7 days

	/**
	 * Cache-Control header
	 */
	String CACHE_HEADER = "Cache-Control:max-stale=" + HTTP_CACHE_LIFE;
	
	/**
	 * Search the Content Service API.
	 * @param criteria - The search criteria for the API
	 * @param callback - Callback handler for the response
	 * @param cached - Enable the local cache.
	 */
	void search(String criteria, SearchCallback callback, boolean cached);

    /**
     * Options are sent only on the uncached path in ContentServiceImpl.
     */
    void retrieve(String id, Map<String, String> options, SearchCallback callback, boolean cached);

	/**
	 * Factory for creating an instance of Content Service
	 */
	public static class Factory {

		/**
		 * Built once when Factory is first used, and without a Context, so it gets no disk cache.
		 */
		private final static ContentService INSTANCE = new ContentServiceImpl();

		@Deprecated
		public static ContentService getInstance() {
			return INSTANCE;
		}
		
		@Deprecated
		public static ContentService newInstance() {
			return new ContentServiceImpl();
		}

        /**
         * Only this factory method passes a Context, which getCache needs to create an on-disk
         * response cache.
         */
        public static ContentService newInstance(Context application) {
            return new ContentServiceImpl(application);
        }
	}
}
