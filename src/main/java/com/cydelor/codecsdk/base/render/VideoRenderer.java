package com.cydelor.codecsdk.base.render;

/**
 * Where decoded video frames are drawn; work for its GL thread goes through queueEvent.
 */
public interface VideoRenderer {
    void queueEvent(Runnable event);
}
