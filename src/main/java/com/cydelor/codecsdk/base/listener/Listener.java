package com.cydelor.codecsdk.base.listener;

import com.cydelor.codecsdk.base.bean.VideoFrame;

/**
 * Receives the frames a reader extracts.
 */
public interface Listener<T> {
    void onFrameAvailable(T source, VideoFrame frame);
}
