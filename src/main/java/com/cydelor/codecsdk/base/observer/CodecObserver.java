package com.cydelor.codecsdk.base.observer;

/**
 * Watches a codec part start and stop (the argument is CodecObservable.START or STOP).
 */
public interface CodecObserver extends java.util.Observer {
}
