// Stand-in for the Mintegral SDK (com.mbridge.msdk, not served): only the members the app calls.
// Initialisation succeeds; every bid and load reports "no fill" through its listener on the main
// thread. Nothing is fetched or shown.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String error);

    void onSuccessed(BidResponsed response);
}
