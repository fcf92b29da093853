// Stand-in for the Mintegral SDK (com.mbridge.msdk, not served): only the members the app calls.
// Initialisation succeeds; every bid and load reports "no fill" through its listener on the main
// thread. Nothing is fetched or shown.
package com.mbridge.msdk.out;

import android.view.ViewGroup;

public class MBSplashHandler {
    private MBSplashLoadListener loadListener;

    public MBSplashHandler(String placementId, String unitId) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
    }

    public void preLoadByToken(String token) {
        MBSplashLoadListener l = loadListener;
        if (l != null) MBridgeSDK.noFill((ids, message) -> l.onLoadFailed(ids, message, 1));
    }

    public void show(ViewGroup container, String token) {
    }

    public void onDestroy() {
        loadListener = null;
    }
}
