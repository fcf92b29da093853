// Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk, not served), public API only:
// the members the app calls. Start succeeds; every load reports "no fill" through didCache on the
// main thread. Nothing is fetched or shown.
package com.chartboost.heliumsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HeliumSdk {
    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        post(() -> listener.didInitialize(null));
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setSubjectToGDPR(boolean subject) {
    }

    public static void setUserHasGivenConsent(boolean consent) {
    }

    public static void setSubjectToCoppa(boolean subject) {
    }

    public static void setCCPAConsent(boolean consent) {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface HeliumSdkListener {
        void didInitialize(Error error);
    }
}
