// Stand-in for the Mintegral SDK (com.mbridge.msdk, not served): only the members the app calls.
// Initialisation succeeds; every bid and load reports "no fill" through its listener on the main
// thread. Nothing is fetched or shown.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    private final int width;
    private final int height;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
