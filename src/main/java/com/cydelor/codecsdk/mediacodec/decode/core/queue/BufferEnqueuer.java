/*
 * Feeds one demuxed sample from the MediaSourceParser into each free MediaCodec input buffer, and
 * marks end of stream when the parser has no more samples. Its CacheStrategy records the first
 * queued sample time as start and, at end of stream, the last time as end, both in milliseconds.
 * stop only blocks further input, and seekTo repositions the parser.
 */
package com.cydelor.codecsdk.mediacodec.decode.core.queue;

import android.media.MediaCodec;
import android.os.Build;

import com.cydelor.codecsdk.base.strategy.CacheStrategy;
import com.cydelor.codecsdk.mediacodec.decode.core.source.MediaSourceParser;
import com.cydelor.common.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * 向解码器输送数据
 * 本类不是线程安全的
 */

@Deprecated
public final class BufferEnqueuer {

    private final MediaSourceParser source;

    private volatile boolean stopped = false;

    private final CacheStrategy timeTracker = new CacheStrategy();

    public BufferEnqueuer(MediaSourceParser source) {
        this.source = source;
    }

    private void onInputQueued() {
        source.reset();
    }

    public void stop() {
        stopped = true;
    }

    public CacheStrategy getTimeTracker() {
        return timeTracker;
    }

    public void enqueueInput(MediaCodec codec, int index) {
        if (index < 0 || codec == null) {
            return;
        }

        // After stop, incoming input indices are ignored and never queued back to the codec.
        if (stopped) {
            return;
        }

        LogUtils.debug("BufferEnqueuerMC", "input buffer index: " + index);
        ByteBuffer buffer;
        // getInputBuffer(int) exists from API 21; older releases index into the buffer array
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buffer = codec.getInputBuffer(index);
        } else {
            buffer = codec.getInputBuffers()[index];
        }

        if (buffer == null) {
            return;
        }

        int sampleSize = source.readSample(buffer, 0);
        long sampleTime = source.getSampleTime();
        LogUtils.debug("BufferEnqueuerMC","decode sample time: " + sampleTime);

        // A negative size from the parser marks the end of input, so an empty buffer flagged as
        // end of stream is queued to let the decoder drain.
        if (sampleSize < 0) {
            codec.queueInputBuffer(
                    index,
                    0,
                    0,
                    0,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);

            LogUtils.debug("BufferEnqueuerMC", "decode input EOS");
            timeTracker.setEnd(sampleTime / 1000);
        } else {
            // The timestamp passed to the codec is in microseconds, while the tracker stores
            // milliseconds.
            codec.queueInputBuffer(
                    index,
                    0,
                    sampleSize,
                    source.getSampleTime(),
                    0);

            // Calls the parser's reset, whose body is empty.
            onInputQueued();

            // The start is set only while it is still negative, so the first queued sample fixes
            // both start and end.
            if (timeTracker.getStart() < 0) {
                long sampleTimeMs = sampleTime / 1000;
                timeTracker.setStart(sampleTimeMs);
                timeTracker.setEnd(sampleTimeMs);
            }
        }
    }

    public void seekTo(long timeUs) {
        source.seekTo(timeUs);
        LogUtils.debug("BufferEnqueuerMC",
                "target seek time: " + timeUs + ", seekTo sample time: " + source.getSampleTime() / 1000);
    }
}
