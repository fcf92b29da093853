package com.cydelor.base.rcycleply.video;

/**
 * A short-video resource that names the decoder it plays from, so logs and the frame state can tell
 * the resources of one decoder apart.
 */
public interface KeyedResource {
    int getKey();
}
