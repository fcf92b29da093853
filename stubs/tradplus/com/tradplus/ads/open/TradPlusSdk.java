// Stand-in for the TradPlus SDK (com.tradplus.ads, not served; the app calls some of its classes by
// their shrunk names b_2, c_2, d): only the members the app calls. Initialisation succeeds; every
// load reports "no fill" through the listener on the main thread. Nothing is fetched or shown.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tradplus.ads.base.bean.b_2;

public class TradPlusSdk {
    private static boolean initialized;

    public static void initSdk(Context context, String appId) {
        initialized = true;
    }

    public static boolean getIsInit() {
        return initialized;
    }

    /** The stand-in answer to every load. */
    public static void noFill(NoFillAnswer answer) {
        new Handler(Looper.getMainLooper()).post(() -> answer.failed(new b_2(3, "no fill")));
    }

    public interface NoFillAnswer {
        void failed(b_2 error);
    }
}
