package com.cydelor.codecsdk.base.bean;

/**
 * PCM samples (16-bit, interleaved) of one audio frame.
 */
public class AudioFrame extends CodecFrame {
    public byte[] buffer;

    public AudioFrame() {
        super(1);
    }

    public AudioFrame(byte[] buffer, long pts) {
        super(1);
        this.buffer = buffer;
        this.pts = pts;
    }
}
