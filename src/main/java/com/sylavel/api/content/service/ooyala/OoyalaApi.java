package com.sylavel.api.content.service.ooyala;

/**
 * Retrofit interface of the Ooyala playback authorisation service (OoyalaService's base URL).
 */
public interface OoyalaApi {
}
