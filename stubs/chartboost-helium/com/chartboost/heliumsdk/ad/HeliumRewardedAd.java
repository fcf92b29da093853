// Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk, not served), public API only:
// the members the app calls. Start succeeds; every load reports "no fill" through didCache on the
// main thread. Nothing is fetched or shown.
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.HeliumSdk;

public class HeliumRewardedAd {
    private final String placementName;
    private HeliumRewardedAdListener listener;

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public void load() {
        HeliumRewardedAdListener l = listener;
        if (l != null) HeliumSdk.post(() -> l.didCache(placementName, HeliumAdError.noFill()));
    }

    public void show() {
    }

    public void clearLoaded() {
    }

    public void destroy() {
        listener = null;
    }
}
