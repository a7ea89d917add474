/*
 * Holds the result of one asynchronous call and lets a test block until it arrives. Each callback
 * interface routes to succeed or failWith. Both write the value or the failure first and then set
 * done. await and awaitFailure poll done while idling the main looper, so callbacks posted there
 * run on the test thread. A second callback overwrites the first.
 */
package com.sylavel.api.content;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylavel.api.config.ConfigFetchListener;
import com.sylavel.api.content.search.SearchCallback;
import com.sylavel.api.content.search.SearchResult;
import com.sylavel.api.content.service.ContentError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The one answer of an asynchronous call, given to it as its callback or listener. await() runs the
 * main looper (where Volley, and Retrofit on Android, deliver) until the answer comes.
 */
public class Answer<T> implements Callback<T>, SearchCallback, ConfigFetchListener<T> {
    /**
     * The wait limit in milliseconds, checked on every pass of the polling loop.
     */
    private static final long TIMEOUT_MS = 20000;

    /**
     * The fields are volatile so a callback on another thread is seen by the polling loop. Since
     * value and failure are written before done, both are visible once done reads true.
     */
    private volatile boolean done;
    private volatile T value;
    private volatile Throwable failure;
    /**
     * Set only by onResponse, for a test that wants to look at the raw Retrofit response.
     */
    public volatile Response<T> response;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        this.response = response;
        // Any unsuccessful status counts as a failure; a 404, for example, gives a ContentError
        // with the message "HTTP 404".
        if (response.isSuccessful()) {
            succeed(response.body());
        } else {
            failWith(new ContentError("HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        failWith(t);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void success(SearchResult results) {
        // The cast is unchecked and only holds when T is SearchResult. Otherwise the
        // ClassCastException appears where the value is used.
        succeed((T) results);
    }

    @Override
    public void failure(ContentError e) {
        failWith(e);
    }

    @Override
    public void onConfigFetchSuccess(T config) {
        succeed(config);
    }

    @Override
    public void onConfigFetchError(Exception e) {
        failWith(e);
    }

    private void succeed(T result) {
        // value is written before done; the polling loop relies on that order.
        value = result;
        done = true;
    }

    private void failWith(Throwable t) {
        failure = t;
        done = true;
    }

    /** The value given on success; fails the test on a failure or when nothing comes in time. */
    public T await() {
        waitForAnswer();
        if (failure != null) {
            throw new AssertionError("The call failed", failure);
        }
        return value;
    }

    /** The failure given; fails the test when the call succeeds or nothing comes in time. */
    public Throwable awaitFailure() {
        waitForAnswer();
        if (failure == null) {
            fail("The call succeeded with " + value);
        }
        return failure;
    }

    /**
     * The deadline is checked before each idle, so the loop ends by fail() at the latest about 20
     * s in.
     */
    private void waitForAnswer() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done) {
            if (System.currentTimeMillis() > deadline) {
                fail("No answer within " + TIMEOUT_MS + " ms");
            }
            // Each pass runs what is queued on the main looper, then sleeps 10 ms to give
            // background threads time to post their answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after done runs any work posted together with the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
