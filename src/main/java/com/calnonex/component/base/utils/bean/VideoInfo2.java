package com.calnonex.component.base.utils.bean;

/**
 * Immutable width, height and rotation in degrees; duration is not kept.
 */
public class VideoInfo2 {
    public final int width;
    public final int height;
    public final int rotation;

    public VideoInfo2(int width, int height, int duration, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
