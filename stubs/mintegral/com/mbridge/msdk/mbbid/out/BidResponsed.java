// Stand-in for the Mintegral SDK (com.mbridge.msdk, not served): only the members the app calls.
// Initialisation succeeds; every bid and load reports "no fill" through its listener on the main
// thread. Nothing is fetched or shown.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    public String getPrice() {
        return null;
    }

    public String getBidToken() {
        return null;
    }

    public void sendWinNotice(Context context) {
    }

    public void sendLossNotice(Context context, BidLossCode code) {
    }
}
