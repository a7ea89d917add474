// Stand-in for the Crashlytics crash-reporting kit (not served by any registry): only the members this app calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit. The stand-in reports nothing: crashes go to the platform's own handler.
 */
public class Crashlytics extends Kit {
}
