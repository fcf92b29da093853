/*
 * Writes debug lines and times named sections from startTrace to endTrace, measured on the uptime
 * clock.
 */
package com.cydelor.advanceditor.editbase.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug log and simple timing traces of the photo editor.
 */
public class LogUtil {

    private static final Map<String, Long> traces = new HashMap<>();

    public static void debug(String tag, String msg, Object... args) {
        // Formats only when arguments are given, so a message holding a percent sign but no
        // arguments is logged as is.
        Log.d(tag, args == null || args.length == 0 ? msg : String.format(msg, args));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static synchronized void startTrace(String name) {
        traces.put(name, SystemClock.uptimeMillis());
    }

    public static synchronized void endTrace(String name) {
        // Removing the start reports each trace once; an end without a start logs nothing.
        Long start = traces.remove(name);
        if (start != null) {
            Log.d("Trace", name + " took " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
