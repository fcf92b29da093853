/*
 * Lazily created single holder for the config_pref preferences, built on the application context.
 * The SharedPreferences object is opened on the first read or write and reused after that.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.content.SharedPreferences;

public class StampPrefs {

    private static StampPrefs instance = null;

    public Context context = null;

    private SharedPreferences preferences = null;

    private StampPrefs(Context context) {
        // Holding the application context rather than the caller's keeps the shared instance from
        // retaining an activity.
        this.context = context.getApplicationContext();
    }

    public static StampPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StampPrefs(context);
        }
        return instance;
    }

    public boolean isArrowEnabled() {
        if (null == this.preferences) {
            this.preferences = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        // Returns true when the arrow key has never been stored.
        return this.preferences.getBoolean("arrow", true);
    }

    public void putBoolean(String key, boolean value) {
        if (null == this.preferences) {
            this.preferences = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
