/*
 * Pairs a MediaCodec output buffer index with its pts in milliseconds and its BufferInfo, so a
 * queued frame can later be read as an Image or handed back to the codec, with or without
 * rendering.
 */
package com.cydelor.codecsdk.mediacodec.decode.core.queue;

import android.media.Image;
import android.media.MediaCodec;

import com.cydelor.common.utils.LogUtils;

/**
 * 用于保存缓存帧信息
 */
@Deprecated
public final class OutputBuffer {

    MediaCodec codec;

    int bufferIndex;

    long pts;

    MediaCodec.BufferInfo info;

    public OutputBuffer(MediaCodec codec, int bufferIndex, long pts, MediaCodec.BufferInfo info) {
        this.codec = codec;
        this.bufferIndex = bufferIndex;
        this.pts = pts;

        this.info = info;
    }

    public Image getImage() {
        if (codec == null) {
            return null;
        }
        // getOutputImage needs API 21 and returns the image for this output index while the buffer
        // is still held.
        return codec.getOutputImage(bufferIndex);
    }

    public long getPts() {
        return this.pts;
    }

    public void release(boolean render) {
        if (codec != null) {
            try {
                // Any exception, for example from a codec that is no longer executing, is logged
                // rather than thrown, so clear and the frame-dropping loops keep going.
                codec.releaseOutputBuffer(bufferIndex, render);
            } catch (Exception e) {
                LogUtils.warn("OutputBufferMC", "BufferDequeuerMC: " + e.toString());
            }
        }
    }

    @Override
    public String toString() {
        return "OutputBufferMC{" +
                "pts=" + pts +
                ", bufferIndex=" + bufferIndex +
                ", size=" + info.size +
                '}';
    }
}
