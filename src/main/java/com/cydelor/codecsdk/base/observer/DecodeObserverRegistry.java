package com.cydelor.codecsdk.base.observer;

import android.util.Log;

/**
 * Makes a named observer that logs when the decoder it watches starts and stops.
 */
public final class DecodeObserverRegistry {
    private DecodeObserverRegistry() {
    }

    public static CodecObserver create(String name) {
        return (o, arg) -> Log.d(name, "decoder " + arg);
    }
}
