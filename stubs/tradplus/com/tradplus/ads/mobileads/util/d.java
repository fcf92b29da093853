// Stand-in for the TradPlus SDK (com.tradplus.ads, not served; the app calls some of its classes by
// their shrunk names b_2, c_2, d): only the members the app calls. Initialisation succeeds; every
// load reports "no fill" through the listener on the main thread. Nothing is fetched or shown.
package com.tradplus.ads.mobileads.util;

/** Test-device settings: a() is the instance, i(enabled, deviceId) marks a test device. */
public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void i(boolean testDevice, String advertisingId) {
    }
}
