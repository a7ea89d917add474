/*
 * Callback that receives an updated title and description pair.
 */
package com.sylavel.api.article.component;

public interface RolcovUpdateListner {
    void rollingCoverageUpdated(String title, String desc);
}
