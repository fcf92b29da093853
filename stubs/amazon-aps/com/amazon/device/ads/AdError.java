// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not served): only the members the
// app calls. Every bid request reports "no fill" through DTBAdCallback.onFailure on the main thread.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
