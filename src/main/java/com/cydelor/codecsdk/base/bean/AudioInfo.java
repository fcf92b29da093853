package com.cydelor.codecsdk.base.bean;

/**
 * An audio source: duration (ms), sample rate, channel count and bitrate.
 */
public class AudioInfo extends MediaInfo {
    public int sampleRate;
    public int channels;
}
