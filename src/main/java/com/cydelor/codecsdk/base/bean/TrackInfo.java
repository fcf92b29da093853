package com.cydelor.codecsdk.base.bean;

import java.nio.ByteBuffer;

/**
 * What a muxer needs to know of one track: its type (1 audio, 2 video) and format.
 */
public class TrackInfo {
    public final int type;
    public int width;
    public int height;
    public int bitrate;
    public int frameRate;
    public int encoderType;
    public int sampleRate;
    public int channels;
    public byte[] extraData;
    public ByteBuffer csd0;

    public TrackInfo(int type) {
        this.type = type;
    }
}
