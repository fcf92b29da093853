package com.cydelor.codecsdk.base.param;

/**
 * The video side of an encode: size, frame rate, bitrate (0: estimated from the size) and its
 * mode, which encoder, and whether there is video at all.
 */
public class VideoParam implements Cloneable {
    public int width;
    public int height;
    public int frameRate = 30;
    public int bitrate;
    public int bitrateMode;
    public int encoderType;
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled && width > 0 && height > 0;
    }

    public VideoParam copy() {
        try {
            return (VideoParam) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
