// Stand-in for the TradPlus SDK (com.tradplus.ads, not served; the app calls some of its classes by
// their shrunk names b_2, c_2, d): only the members the app calls. Initialisation succeeds; every
// load reports "no fill" through the listener on the main thread. Nothing is fetched or shown.
package com.tradplus.ads.base.bean;

/** Ad info: c is the network that served the ad, e its eCPM. */
public class c_2 {
    public String c;
    public String e;
}
