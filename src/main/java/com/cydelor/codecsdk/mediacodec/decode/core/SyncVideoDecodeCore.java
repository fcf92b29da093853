/*
 * Drives MediaCodec by polling on the caller's thread. Each decodeStep dequeues one input buffer
 * for inputFeeder and one output buffer for frameQueue, each with a 2000 µs (2 ms) timeout.
 * decodeFrames runs steps in batches: five from start, and decodeBatchSize from ensureCache
 * whenever frameQueue is empty after clearQueue, nextFrame or seekTo. Batches that throw are
 * counted; the twentieth stops the core and reports DECODE_FAILED.
 */
package com.cydelor.codecsdk.mediacodec.decode.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.cydelor.codecsdk.base.common.CodecErrors;
import com.cydelor.codecsdk.base.util.ThreadUtils;
import com.cydelor.codecsdk.mediacodec.decode.core.adapter.MediaCodecAdapter;
import com.cydelor.codecsdk.mediacodec.decode.core.queue.OutputBuffer;
import com.cydelor.common.utils.LogUtil;

@Deprecated
class SyncVideoDecodeCore extends VideoDecodeCore {

    /**
     * Only stored and logged when the codec reports a new output format.
     */
    private MediaFormat outputFormat;
    /**
     * Counts batches that threw; it is never reset in this class, so 20 failures spread over the
     * core's life also trigger the stop.
     */
    int errorCount = 0;

    SyncVideoDecodeCore(Context context, int type) {
        super(context, type);
        this.codecAdapter = MediaCodecAdapter.createSimple(context);
    }

    //================================================================================
    // EVENT
    //================================================================================

    private void ensureCache() {
        // Refills only when nothing is cached, so a queue holding even one buffer is left alone.
        if (frameQueue.size() <= 0) {
            decodeFrames(decodeBatchSize);
        }
    }

    private void decodeFrames(int batchSize) {
        try {
            int count = batchSize;
            // count-- > 0 runs exactly batchSize steps, for example 5 for 5, checking stopped
            // before each.
            while (count-- > 0) {
                if (stopped) {
                    return;
                }
                decodeStep();
            }
            LogUtil.debug("VideoDecodeCoreMCSync", "decodeFrame finish, count: " + batchSize + ", cached size: " + frameQueue.size());
        } catch (Exception e) {
            // One exception ends the rest of the batch as well.
            LogUtil.error("VideoDecodeCoreMCSync", e.toString());
            errorCount++;
            // Compared with == so DECODE_FAILED is sent once, on the twentieth failure.
            if (errorCount == 20) {
                stopped = true;
                notifyEvent(CodecErrors.DECODE_FAILED);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void decodeStep() {
        MediaCodec codec = this.codecAdapter.getCodec();
        int inputIndex = codec.dequeueInputBuffer(2000L);
        // A negative index means no input slot was free within 2 ms; the step still goes on to
        // drain output.
        if (inputIndex >= 0) {
            this.inputFeeder.enqueueInput(codec, inputIndex);
        } else {
            LogUtil.debug("VideoDecodeCoreMCSync", "input buffer not available " + inputIndex);
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outindex = codec.dequeueOutputBuffer(info, 2000L);
        if (outindex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            LogUtil.info("VideoDecodeCoreMCSync", "no output from decoder available");
        } else if (outindex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            LogUtil.info("VideoDecodeCoreMCSync", "decoder output buffers changed");
        } else if (outindex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            outputFormat = codec.getOutputFormat();
            LogUtil.info("VideoDecodeCoreMCSync", "decoder output format changed: " + outputFormat);
        } else {
            // Any other index is handed to frameQueue as a decoded buffer.
            this.frameQueue.onOutputBuffer(codec, outindex, info);
        }
        // Sleeps 4 ms only when no output came, end of stream is not reached and nothing is
        // cached.
        if (outindex < 0 && !frameQueue.isEndOfStream() && frameQueue.isEmpty()) {
            ThreadUtils.sleep(4L);
        }
    }

    @Override
    public void clearQueue() {
        super.clearQueue();
        // Clearing empties the queue, so ensureCache then decodes a fresh batch.
        ensureCache();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void stop() {
        stopped = true;
        this.codecAdapter.stop();
        this.inputFeeder.stop();
        this.mediaSource.stop();
        this.codecAdapter.release();
        this.frameQueue.reset();
    }

    @Override
    public OutputBuffer nextFrame(long pts, int syncMode) {
        OutputBuffer frame = frameQueue.removeNearest(pts, syncMode);
        // Refills after removal so that a call which empties the queue leaves frames for the next
        // one.
        ensureCache();
        return frame;
    }

    @Override
    public boolean isFrameReady() {
        // isQueueFull here is frameQueue.isEndOfStream, so this means end of stream seen and queue
        // drained.
        return isQueueFull() && frameQueue.isEmpty();
    }

    @Override
    public void seekTo(long pts) {
        if (!isReady() || pts < 0) {
            return;
        }
        try {
            this.codecAdapter.flush();
            this.frameQueue.flush();
            this.frameQueue.updatePts(pts, pts);
            this.frameQueue.setEndOfStream(false);
            this.inputFeeder.seekTo(pts);
            // Decodes a batch from the new position at once, so frames near pts are cached before
            // nextFrame.
            ensureCache();
        } catch (Exception e) {
            LogUtil.error("VideoDecodeCoreMCSync", "seekTo: " + e.toString());
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public boolean start() {
        if (!mediaSource.hasTrack()) {
            return false;
        }
        try {
            MediaFormat format = mediaSource.getFormat();
            this.codecAdapter.prepare(format);
            this.codecAdapter.start();
            // Failures while decoding these 5 steps are caught inside decodeFrames and do not
            // reach the catch below.
            decodeFrames(5);
        } catch (Exception e) {
            stopped = true;
            notifyEvent(CodecErrors.DECODER_START_FAILED);
        }
        return !stopped;
    }

}
