/*
 * Callback with a ready notification and an integer state report.
 */
package com.cydelor.nativeslide;

@Deprecated
public interface NativeSlideCallback {
    void onReady();

    void onState(int state);
}
