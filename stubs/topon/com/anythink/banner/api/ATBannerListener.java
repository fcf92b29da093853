// Stand-in for the TopOn SDK (com.anythink, not served): only the members the app calls.
// Initialisation succeeds; every load reports "no fill" through the listener on the main thread, and
// the status check says not ready. Nothing is fetched or shown.
package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError error);

    void onBannerClicked(ATAdInfo info);

    void onBannerShow(ATAdInfo info);

    void onBannerClose(ATAdInfo info);

    void onBannerAutoRefreshed(ATAdInfo info);

    void onBannerAutoRefreshFail(AdError error);
}
