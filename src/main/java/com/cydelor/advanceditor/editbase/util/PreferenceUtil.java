package com.cydelor.advanceditor.editbase.util;

import android.content.Context;

/**
 * Flags of the photo editor kept in shared preferences.
 */
public class PreferenceUtil {

    private static final String PREFS = "photo_edit_prefs";

    public static void put(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
