// Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk, not served), public API only:
// the members the app calls. Start succeeds; every load reports "no fill" through didCache on the
// main thread. Nothing is fetched or shown.
package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.widget.FrameLayout;
import com.chartboost.heliumsdk.HeliumSdk;

public class HeliumBannerAd extends FrameLayout {
    private final String placementName;
    private HeliumBannerAdListener listener;

    public HeliumBannerAd(Context context, String placementName, HeliumBannerSize size, HeliumBannerAdListener listener) {
        super(context);
        this.placementName = placementName;
        this.listener = listener;
    }

    public void load() {
        HeliumBannerAdListener l = listener;
        if (l != null) HeliumSdk.post(() -> l.didCache(placementName, HeliumAdError.noFill()));
    }

    public void clearAd() {
    }

    public void destroy() {
        listener = null;
    }

    public enum HeliumBannerSize {
        STANDARD,
        MEDIUM
    }
}
