package com.cydelor.codecsdk.base.observer;

/**
 * Watches a codec part start and stop (the argument is CodecObservable.START or STOP).
 */
public interface CodecObserver extends java.util.Observer {
    /** Watches the given codec part (an ObserverHost; anything else is not watched). */
    default void register(Object host) {
        if (host instanceof ObserverHost) {
            ((ObserverHost) host).addObserver(this);
        }
    }

    /** Notes a change of the watched part, as its start and stop are noted. */
    default void record(String note) {
        update(null, note);
    }
}
