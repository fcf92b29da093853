package com.cydelor.codecsdk.base.bean;

/**
 * A video source: size, rotation, frame rate, duration (ms), bitrate and file size.
 */
public class VideoInfo extends MediaInfo {
    public int width;
    public int height;
    public int rotation;
    public float frameRate;
    public float size;
}
