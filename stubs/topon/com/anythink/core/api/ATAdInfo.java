// Stand-in for the TopOn SDK (com.anythink, not served): only the members the app calls.
// Initialisation succeeds; every load reports "no fill" through the listener on the main thread, and
// the status check says not ready. Nothing is fetched or shown.
package com.anythink.core.api;

public class ATAdInfo {
    public double getEcpm() {
        return 0.0;
    }

    public String getAdNetworkType() {
        return "";
    }
}
