// Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk, not served), public API only:
// the members the app calls. Start succeeds; every load reports "no fill" through didCache on the
// main thread. Nothing is fetched or shown.
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

public interface HeliumAdListener {
    void didCache(String placementName, HeliumAdError error);

    void didReceiveWinningBid(String placementName, HashMap<String, String> bidInfo);

    void didRecordImpression(String placementName);

    void didClick(String placementName, HeliumAdError error);
}
