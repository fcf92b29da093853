package com.cydelor.codecsdk.base.listener;

import com.cydelor.codecsdk.base.bean.VideoFrame;

/**
 * Receives the frames a decoder produces.
 */
public interface FrameListener<T> {
    void onFrame(T source, VideoFrame frame);
}
