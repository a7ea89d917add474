/*
 * Callback that receives either the fetched config or the exception explaining its absence.
 */
package com.sylavel.api.config;

public interface ConfigFetchListener<T> {

    public void onConfigFetchSuccess(T config);

    public void onConfigFetchError(Exception e);
}
