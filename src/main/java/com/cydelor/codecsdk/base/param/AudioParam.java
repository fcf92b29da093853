package com.cydelor.codecsdk.base.param;

/**
 * The audio side of an encode: sample rate, channels, bitrate, and whether there is audio at all.
 */
public class AudioParam implements Cloneable {
    public int sampleRate = 44100;
    public int channels = 2;
    public int bitrate = 128000;
    public boolean enabled;

    public boolean isEnabled() {
        return enabled && sampleRate > 0 && channels > 0;
    }

    public AudioParam copy() {
        try {
            return (AudioParam) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
