// Stand-in for the Mintegral SDK (com.mbridge.msdk, not served): only the members the app calls.
// Initialisation succeeds; every bid and load reports "no fill" through its listener on the main
// thread. Nothing is fetched or shown.
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.out.MBridgeSDK;

public class BidManager {
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
    }

    public BidManager(String placementId, String unitId) {
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        BidListennning l = listener;
        if (l != null) MBridgeSDK.noFill((ids, message) -> l.onFailed(message));
    }
}
