/*
 * Keeps one lazily created Retrofit client for the OoyalaApi interface. The client is rooted at
 * END_POINT and decodes JSON with a default Gson converter.
 */
package com.sylavel.api.content.service.ooyala;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OoyalaService {
    /**
     * Ends with a slash, which Retrofit requires of a base URL, so the interface's relative paths
     * resolve beneath it.
     */
    private static final String END_POINT = "https://player.ooyala.com/sas/player_api/v1/authorization/embed_code/YOUR_OOYALA_PCODE/";

    private static OoyalaApi sOoyalaApi;

    private OoyalaService() {
    }

    /**
     * Each call builds a fresh Retrofit and API instance; only getOoyalaService reuses the first
     * one it made.
     */
    public static OoyalaApi createOoyalaService() {
        Retrofit retrofit =
                new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(END_POINT)
                        .build();

        return retrofit.create(OoyalaApi.class);
    }

    public static OoyalaApi getOoyalaService() {
        if (sOoyalaApi == null) {
            sOoyalaApi = createOoyalaService();
        }
        return sOoyalaApi;
    }
}
