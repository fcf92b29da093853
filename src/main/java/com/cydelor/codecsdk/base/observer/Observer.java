package com.cydelor.codecsdk.base.observer;

/**
 * Watches a frame reader (see CodecObserver).
 */
public interface Observer extends CodecObserver {
}
