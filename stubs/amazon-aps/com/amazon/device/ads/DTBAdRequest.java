// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not served): only the members the
// app calls. Every bid request reports "no fill" through DTBAdCallback.onFailure on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    public void setSizes(DTBAdSize... sizes) {
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError("no fill")));
    }
}
