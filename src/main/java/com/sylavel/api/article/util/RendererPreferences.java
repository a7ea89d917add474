/*
 * Stores renderer settings, currently the text size multiplier, in one private SharedPreferences
 * file. The file is opened lazily and kept in a static field. Every accessor calls setup first, so
 * callers need no initialisation step.
 */
package com.sylavel.api.article.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RendererPreferences {

    protected static SharedPreferences sSharedPreferences;

    private static final String KEY_TEXT_SIZE_MULTIPLIER =
            "RendererPreferences.KEY_TEXT_SIZE_MULTIPLIER";

    /**
     * Only the first call opens the preferences; the context passed on later calls is ignored.
     */
    protected static void setup(Context context) {
        if (sSharedPreferences == null) {
            sSharedPreferences = context.getSharedPreferences("RendererPreferences", Context.MODE_PRIVATE);
        }
    }

    protected static SharedPreferences.Editor getEditor(Context context) {
        setup(context);
        return sSharedPreferences.edit();
    }

    public static void setTextSizeMultiplier(Context context, float value) {
        setup(context);
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putFloat(KEY_TEXT_SIZE_MULTIPLIER, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static float getTextSizeMultiplier(Context context) {
        setup(context);
        // Returns 1 when no multiplier has ever been stored, which leaves text at its normal size.
        return sSharedPreferences.getFloat(KEY_TEXT_SIZE_MULTIPLIER, 1);
    }
}
