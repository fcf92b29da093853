// Stand-in for the TradPlus SDK (com.tradplus.ads, not served; the app calls some of its classes by
// their shrunk names b_2, c_2, d): only the members the app calls. Initialisation succeeds; every
// load reports "no fill" through the listener on the main thread. Nothing is fetched or shown.
package com.tradplus.ads.open.banner;

import com.tradplus.ads.base.bean.b_2;
import com.tradplus.ads.base.bean.c_2;

public interface BannerAdListener {
    void onAdLoaded(c_2 info);

    void onAdLoadFailed(b_2 error);

    void onAdImpression(c_2 info);

    void onAdClicked(c_2 info);

    void onAdClosed(c_2 info);

    void onAdShowFailed(b_2 error, c_2 info);

    void onBannerRefreshed();
}
