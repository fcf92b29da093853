package com.cydelor.codecsdk.base.observer;

/**
 * A frame reader that observers can watch.
 */
public abstract class ObserverBase {
    protected CodecObservable observable = new CodecObservable();

    public abstract void addObserver(Observer observer);
}
