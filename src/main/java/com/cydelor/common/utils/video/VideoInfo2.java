/*
 * Immutable record of one video's width, height, duration and rotation, filled by
 * VideoUtils.getVideoInfo, with zero for any value that could not be read.
 */
package com.cydelor.common.utils.video;

public class VideoInfo2 {
    public final int width;
    public final int height;
    public final int duration;
    public final int rotation;

    public VideoInfo2(int width, int height, int duration, int rotation) {
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.rotation = rotation;
    }
}
