/*
 * Callback told whether internet access is available after a connectivity change.
 */
package com.sylavel.api.article.component;

public interface NetworkChangedListner {

    void networkChanged(boolean hasInternet);

}
