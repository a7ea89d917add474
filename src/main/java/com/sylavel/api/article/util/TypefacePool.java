/*
 * Caches Typeface objects by asset file name under "fonts/" in a lazily created static map, so
 * each font is loaded from assets only once. The map is not synchronized. The resource-id overload
 * resolves the string resource to a file name and delegates.
 */
package com.sylavel.api.article.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefacePool {

    private static HashMap<String, Typeface> typefaceHashMap;

    public static Typeface getFont(Context context, String fontName) {
        if (typefaceHashMap == null) {
            typefaceHashMap = new HashMap<>();
        }

        if (!typefaceHashMap.containsKey(fontName)) {
            // The first request for a name loads it from assets; every later request returns the
            // same cached instance.
            typefaceHashMap.put(fontName, Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }

        return typefaceHashMap.get(fontName);
    }

    public static Typeface getFont(Context context, int resId) {
        return getFont(context, context.getString(resId));
    }
}
