/*
 * A codec part that observers watch through a shared CodecObservable; notifyStart and notifyStop
 * pass START or STOP to every registered observer.
 */
package com.cydelor.codecsdk.base.observer;

/**
 * A codec part that observers can watch start and stop.
 */
public abstract class ObserverHost {
    protected CodecObservable observable = new CodecObservable();

    public void addObserver(CodecObserver observer) {
        // A null observer is ignored rather than added.
        if (observable != null && observer != null) {
            observable.addObserver(observer);
        }
    }

    public void notifyStart() {
        if (observable != null) {
            observable.notifyStart();
        }
    }

    public void notifyStop() {
        if (observable != null) {
            observable.notifyStop();
        }
    }

    public void removeObservers() {
        if (observable != null) {
            observable.deleteObservers();
        }
        // After this the host cannot be watched again: later adds and notifications do nothing
        // because observable is null.
        observable = null;
    }
}
