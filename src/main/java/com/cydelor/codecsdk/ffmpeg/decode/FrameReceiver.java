package com.cydelor.codecsdk.ffmpeg.decode;

/**
 * Receives the frames the native decoder hands on (NV21 bytes): the native side writes each into
 * the back buffer, which then becomes the front buffer the decoder reads.
 */
@Deprecated
class FrameReceiver {
    private int width;
    private int height;
    private byte[] front;
    private byte[] back;
    private volatile boolean hasBuffer;

    /** Buffers of one NV21 frame of this size (width x height x 3 / 2 bytes). */
    void initNv21Frame(int width, int height) {
        this.width = width;
        this.height = height;
        front = new byte[width * height * 3 / 2];
        back = new byte[front.length];
        hasBuffer = false;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    boolean hasBuffer() {
        return hasBuffer;
    }

    byte[] getCurrentFrontBuffer() {
        return front;
    }

    /**
     * Native side: one decoded frame. Bytes beyond the frame's size are left out; a short frame
     * leaves the rest of the buffer as it was.
     */
    synchronized void receiveFrame(byte[] data) {
        if (back == null || data == null) {
            return;
        }
        System.arraycopy(data, 0, back, 0, Math.min(data.length, back.length));
        byte[] shown = front;
        front = back;
        back = shown;
        hasBuffer = true;
    }

    synchronized void destroy() {
        hasBuffer = false;
        front = null;
        back = null;
    }
}
