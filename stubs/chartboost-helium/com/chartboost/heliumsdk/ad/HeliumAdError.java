// Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk, not served), public API only:
// the members the app calls. Start succeeds; every load reports "no fill" through didCache on the
// main thread. Nothing is fetched or shown.
package com.chartboost.heliumsdk.ad;

public class HeliumAdError {
    private final String message;
    private final int code;

    public HeliumAdError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HeliumAdError(code=" + code + ", message=" + message + ")";
    }

    static HeliumAdError noFill() {
        return new HeliumAdError("no fill", 7);
    }
}
