// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk, not served): only the members the app
// calls. Initialisation succeeds; every load reports "no fill" (code 20001) through onError on the
// main thread. Nothing is fetched or shown.
package com.bytedance.sdk.openadsdk.api;

import java.util.HashMap;
import java.util.Map;

/** What every stand-in ad offers; none is ever created, since every load fails. */
public abstract class PAGAd {
    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void win(Double price) {
    }

    public void loss(Double price, String reason, String winBidder) {
    }
}
