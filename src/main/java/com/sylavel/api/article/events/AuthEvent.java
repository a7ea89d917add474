/*
 * Holds a login state chosen from four levels, plus an optional token that starts null and changes
 * only through its setter. Only LOG_OUT reads as logged out, and both subscriber levels read as
 * subscribers, so LITE_USER is logged in without being a subscriber.
 */
package com.sylavel.api.article.events;

public class AuthEvent {

    public enum LoginStatus {
        LOG_OUT,
        LITE_USER,
        LITE_SUBSCRIBER,
        FULL_SUBSCRIBER
    }

    private LoginStatus mLoginStatus = LoginStatus.LOG_OUT;
    private String mLivefyreToken;

    public AuthEvent(LoginStatus loginStatus) {
        this.mLoginStatus = loginStatus;
    }

    public boolean isLogin() {
        return mLoginStatus != LoginStatus.LOG_OUT;
    }

    public boolean isSubscriber() {
        return isFullSubscriber() || isLiteSubscriber();
    }

    public boolean isFullSubscriber() {
        return mLoginStatus == LoginStatus.FULL_SUBSCRIBER;
    }

    public boolean isLiteSubscriber() {
        return mLoginStatus == LoginStatus.LITE_SUBSCRIBER;
    }

    public String getLivefyreToken() {
        return mLivefyreToken;
    }

    public void setLivefyreToken(String livefyreToken) {
        this.mLivefyreToken = livefyreToken;
    }
}
