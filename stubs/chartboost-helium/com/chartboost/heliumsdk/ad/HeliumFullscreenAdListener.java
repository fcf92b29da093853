// Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk, not served), public API only:
// the members the app calls. Start succeeds; every load reports "no fill" through didCache on the
// main thread. Nothing is fetched or shown.
package com.chartboost.heliumsdk.ad;

public interface HeliumFullscreenAdListener extends HeliumAdListener {
    void didShow(String placementName, HeliumAdError error);

    void didClose(String placementName, HeliumAdError error);
}
