// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not served): only the members the
// app calls. Every bid request reports "no fill" through DTBAdCallback.onFailure on the main thread.
package com.amazon.device.ads;

public class DTBAdResponse {
}
