package com.cydelor.codecsdk.ffmpeg.decode;

import android.content.Context;

import com.cydelor.nativecodec.NativeDecoder;

/**
 * The native FFmpeg video decoder (NativeDecoder) behind FfmpegVideoDecoder: opens a file, seeks,
 * decodes up to a time and hands the frame found there to its FrameReceiver. Times are in ms.
 */
@Deprecated
class FfmpegDecodeCore {
    private final long handle;
    private int bufferCount;

    /**
     * @param codecType the codec type the decoder was made for (2, FFmpeg); it decodes video.
     */
    FfmpegDecodeCore(Context context, int codecType) {
        handle = NativeDecoder.create(context, 0);
    }

    void setFrameReceiver(FrameReceiver receiver) {
        NativeDecoder.registerFrameUploader(handle, receiver);
    }

    /** How many decoded frames the native side may keep. */
    void setQueueDepth(int depth) {
        NativeDecoder.setFrameCacheCount(handle, depth);
    }

    /** How many frame buffers the caller keeps (the receiver's buffers). */
    void setBufferCount(int count) {
        bufferCount = count;
    }

    boolean open(String path) {
        return NativeDecoder.loadRes(handle, path) >= 0;
    }

    int start() {
        return NativeDecoder.startDecode(handle);
    }

    int getWidth() {
        return NativeDecoder.getWidth(handle);
    }

    int getHeight() {
        return NativeDecoder.getHeight(handle);
    }

    float getFrameRate() {
        return NativeDecoder.getFrameRate(handle);
    }

    long getDuration() {
        return NativeDecoder.getVideoDuration(handle);
    }

    int getBitrate() {
        return (int) NativeDecoder.getBitRate(handle);
    }

    int getColorSpace() {
        return NativeDecoder.getColorSpace(handle);
    }

    /** Time of the frame handed on last. */
    long getPts() {
        return NativeDecoder.getCurrentPos(handle);
    }

    /** The decoded window: from the frame at the position to the last one decoded; -1 before any seek. */
    long getCacheStart() {
        return NativeDecoder.getPtsLeft(handle);
    }

    long getCacheEnd() {
        return NativeDecoder.getPtsRight(handle);
    }

    boolean isSeekable() {
        return true;
    }

    void seekTo(long time) {
        NativeDecoder.seek(handle, time);
    }

    /** Decodes on to the frame at time pts, reading at most maxCount frames' time ahead; true when found. */
    boolean decode(long pts, int maxCount) {
        return NativeDecoder.findFrame(handle, pts, maxCount);
    }

    void flush() {
        NativeDecoder.flush(handle);
    }

    void release() {
        NativeDecoder.destroy(handle);
    }
}
