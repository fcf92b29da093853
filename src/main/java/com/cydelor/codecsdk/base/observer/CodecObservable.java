package com.cydelor.codecsdk.base.observer;

import java.util.Observable;

/**
 * Tells its observers when a codec part starts and stops.
 */
public class CodecObservable extends Observable {
    public static final String START = "start";
    public static final String STOP = "stop";

    public void notifyStart() {
        setChanged();
        notifyObservers(START);
    }

    public void notifyStop() {
        setChanged();
        notifyObservers(STOP);
    }
}
