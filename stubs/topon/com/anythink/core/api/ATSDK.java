// Stand-in for the TopOn SDK (com.anythink, not served): only the members the app calls.
// Initialisation succeeds; every load reports "no fill" through the listener on the main thread, and
// the status check says not ready. Nothing is fetched or shown.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    public static void setDebuggerConfig(Context context, String deviceId, ATDebuggerConfig config) {
    }

    /** The stand-in answer to every load. */
    public static void noFill(NoFillAnswer answer) {
        new Handler(Looper.getMainLooper()).post(() -> answer.failed(new AdError("4001", "no fill")));
    }

    public interface NoFillAnswer {
        void failed(AdError error);
    }
}
