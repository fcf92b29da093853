package com.cydelor.codecsdk.bean;

/**
 * One decoded video frame as NV21 bytes, with its size and time (ms).
 */
public class GxVideoFrame {
    private final byte[] data;
    private final int width;
    private final int height;
    private final long timeMs;

    public GxVideoFrame(byte[] data, int width, int height, long timeMs) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.timeMs = timeMs;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimeMs() {
        return timeMs;
    }
}
