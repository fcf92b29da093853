// Stand-in for the TradPlus SDK (com.tradplus.ads, not served; the app calls some of its classes by
// their shrunk names b_2, c_2, d): only the members the app calls. Initialisation succeeds; every
// load reports "no fill" through the listener on the main thread. Nothing is fetched or shown.
package com.tradplus.ads.base.bean;

/** An ad error: a() is its code, b() its message. */
public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
