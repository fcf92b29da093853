/*
 * Plain public fields describing one track; type 2 marks video and 1 audio. The getters read the
 * same fields.
 */
package com.cydelor.codecsdk.bean;

/**
 * One track of a media file, or the wanted shape of an output track. Type 2 is video, 1 audio.
 * Duration in microseconds.
 */
public class GxMediaTrack {
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    public int type;
    public String mime;
    public int width;
    public int height;
    public int frameRate;
    public int bitrate;
    public int sampleRate;
    public int channels;
    public int rotation;
    public long duration;

    /**
     * Only the video fields are set; mime stays null, while rotation, duration and the audio
     * fields stay 0.
     */
    public static GxMediaTrack createVideoTrack(int width, int height, int frameRate, int bitrate) {
        GxMediaTrack track = new GxMediaTrack();
        track.type = TYPE_VIDEO;
        track.width = width;
        track.height = height;
        track.frameRate = frameRate;
        track.bitrate = bitrate;
        return track;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public long getDuration() {
        return duration;
    }
}
