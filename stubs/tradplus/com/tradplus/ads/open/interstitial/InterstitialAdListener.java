// Stand-in for the TradPlus SDK (com.tradplus.ads, not served; the app calls some of its classes by
// their shrunk names b_2, c_2, d): only the members the app calls. Initialisation succeeds; every
// load reports "no fill" through the listener on the main thread. Nothing is fetched or shown.
package com.tradplus.ads.open.interstitial;

import com.tradplus.ads.base.bean.b_2;
import com.tradplus.ads.base.bean.c_2;

public interface InterstitialAdListener {
    void onAdLoaded(c_2 info);

    void onAdFailed(b_2 error);

    void onAdImpression(c_2 info);

    void onAdClicked(c_2 info);

    void onAdClosed(c_2 info);

    void onAdVideoStart(c_2 info);

    void onAdVideoEnd(c_2 info);

    void onAdVideoError(c_2 info, b_2 error);
}
