// Stand-in for the Mintegral SDK (com.mbridge.msdk, not served): only the members the app calls.
// Initialisation succeeds; every bid and load reports "no fill" through its listener on the main
// thread. Nothing is fetched or shown.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import com.mbridge.msdk.out.MBridgeSDK;

public class MBBidNewInterstitialHandler {
    private NewInterstitialListener listener;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        NewInterstitialListener l = listener;
        if (l != null) MBridgeSDK.noFill(l::onResourceLoadFail);
    }

    public void showFromBid() {
    }

    public void clearVideoCache() {
    }
}
