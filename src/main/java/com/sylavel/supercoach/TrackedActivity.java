/*
 * Tracks whether any activity built on this class is visible, using one process-wide atomic
 * counter. Each onStart increments the counter and each onStop decrements it. hasActiveActivity
 * reports a count above zero, and resetActiveCount forces the count back to zero.
 */
package com.sylavel.supercoach;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackedActivity extends AppCompatActivity {

    /**
     * Static, so every subclass instance in the process shares this one count.
     */
    private static AtomicInteger activeCounter = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activeCounter == null) {
            activeCounter = new AtomicInteger();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activeCounter != null) {
            activeCounter.incrementAndGet();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activeCounter != null) {
            activeCounter.decrementAndGet();
        }
    }

    public static boolean hasActiveActivity() {
        if (activeCounter != null) {
            return activeCounter.get() > 0;
        } else {
            return false;
        }
    }

    /**
     * After a reset, an activity that was already started takes the count below zero when it
     * stops.
     */
    public static void resetActiveCount() {
        if (activeCounter != null) {
            activeCounter.set(0);
        }
    }
}
