// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk, not served): only the members the app
// calls. Initialisation succeeds; every load reports "no fill" (code 20001) through onError on the
// main thread. Nothing is fetched or shown.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PAGSdk {
    private static boolean initialized;

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        post(() -> {
            initialized = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The stand-in answer to every load. */
    public static void noFill(NoFillAnswer answer) {
        post(() -> answer.onError(20001, "no fill"));
    }

    public interface NoFillAnswer {
        void onError(int code, String message);
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }
}
