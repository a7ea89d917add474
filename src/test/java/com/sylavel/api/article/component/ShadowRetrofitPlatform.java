/*
 * Replaces retrofit2.Platform's defaultCallbackExecutor so Retrofit posts every callback to the
 * main looper, where the tests run them by idling it.
 */
package com.sylavel.api.article.component;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * On a device Retrofit hands its answers to the main thread, where the rows touch their views; on
 * the test JVM it does not know it is on Android. With retrofit2 instrumented, this gives it the
 * device's callback executor.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Handler.post matches Executor.execute, so the method reference serves as the executor;
        // post's boolean result is dropped.
        return mainThread::post;
    }
}
