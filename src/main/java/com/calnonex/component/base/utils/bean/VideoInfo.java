/*
 * Immutable holder of a video's stored width and height and its rotation in degrees, as read from
 * retriever metadata.
 */
package com.calnonex.component.base.utils.bean;

public class VideoInfo {
    public final int width;
    public final int height;
    public final int rotation;

    public VideoInfo(int width, int height, int duration, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
