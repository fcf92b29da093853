/*
 * Logs editor usage events to the debug log under one tag, with either a parameter map or a single
 * key=value pair appended, and turns resource category codes into readable names. The extra method
 * names only forward, so every event ends in one of three log formats.
 */
package com.cydelor.advanceditor.editbase.onevent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Usage events of the photo editor, written to the log under the tag "EditorEvent".
 */
public class EventTracker {

    private static final String TAG = "EditorEvent";

    /**
     * Category names of the resource codes: 4 filter, 7 sticker, 12 font, 14 graffiti, 17 particle.
     */
    public static String getCategory(int category) {
        switch (category) {
            case 4:
                return "filter";
            case 7:
                return "sticker";
            case 12:
                return "font";
            case 14:
                return "graffiti";
            case 16:
                return "makeup";
            case 17:
                return "particle";
            default:
                // Code 16 gives makeup; any code without a case comes back as its own digits, so 9
                // gives "9".
                return String.valueOf(category);
        }
    }

    public static String getCategoryName(int category) {
        return getCategory(category);
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void onEvent(Context context, String event, Map<String, ?> params) {
        // The parameters are appended through the map's toString, and a null map is appended as
        // the text null.
        Log.d(TAG, event + " " + params);
    }

    public static void onEventWithParam(Context context, String event, String key, String value) {
        // A single pair is written in braces, so key size and value L log as "event {size=L}".
        Log.d(TAG, event + " {" + key + "=" + value + "}");
    }

    public static void onEventParam(Context context, String event, String key, String value) {
        onEventWithParam(context, event, key, value);
    }

    public static void logEvent(Context context, String event, String key, String value) {
        onEventWithParam(context, event, key, value);
    }
}
