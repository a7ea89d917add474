// Stand-in for the Fabric SDK (not served by any registry): only the members this app calls.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Starts the given kits once per process. A second call keeps the first instance, as the app calls
 * it from both the application and its main screen.
 */
public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext(),
                    Collections.unmodifiableList(Arrays.asList(kits)));
        }
        return singleton;
    }
}
