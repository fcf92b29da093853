/*
 * Runs MediaCodec in callback mode. The adapter reports input buffer indices, which are forwarded
 * as message 1000 to a pooled "decode-BufferEnqueuer" handler queue, where inputFeeder fills them
 * under lock. Output buffers go straight to frameQueue on the callback's thread. The started flag
 * gates both callbacks: seekTo clears it, flushes the codec and queues, repositions the feeder,
 * and sets it again through a runnable posted to the codec thread. stop sets stopped first, so
 * later input callbacks are ignored before the queues are torn down.
 */
package com.cydelor.codecsdk.mediacodec.decode.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Message;

import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.common.CodecErrors;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueue;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueuePool;
import com.cydelor.codecsdk.mediacodec.decode.core.adapter.MediaCodecAdapter;
import com.cydelor.common.utils.LogUtil;

import java.lang.ref.WeakReference;

@Deprecated
class AsyncVideoDecodeCore extends VideoDecodeCore implements MediaCodecAdapter.CodecCallback {

    /**
     * Gates both buffer callbacks; false before start and between a seek's flush and the runnable
     * that re-enables it.
     */
    private volatile boolean started = false;
    private HandlerQueue enqueueHandler;
    /**
     * Serializes input enqueueing against seekTo, so the feeder is never filling a buffer while
     * the codec is flushed and repositioned.
     */
    private final byte[] lock = new byte[0];

    AsyncVideoDecodeCore(Context context, int type) {
        super(context, type);
        this.codecAdapter = MediaCodecAdapter.create(this.context, true);
        this.codecAdapter.setCallback(this);
        initEnqueuer();
    }

    //================================================================================
    // Handler
    //================================================================================

    private static final class WeakAsyncCallback implements HandlerQueue.HandlerCallback {

        WeakReference<AsyncVideoDecodeCore> decoderRef;

        public WeakAsyncCallback(WeakReference<AsyncVideoDecodeCore> decoderRef) {
            this.decoderRef = decoderRef;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (decoderRef.get() != null) {
                decoderRef.get().handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        // Only message 1000 is handled; arg1 carries the codec input index set by postInputBuffer.
        if (msg.what != 1000) {
            return;
        }
        int inputIndex = msg.arg1;
        // The codec can be gone by the time a queued message runs, so the index is dropped then.
        if (this.codecAdapter.getCodec() == null) {
            return;
        }
        handleInputBuffer(inputIndex);
    }

    private void initEnqueuer() {
        String name = "decode-BufferEnqueuer";
        // The queue name is the same for every instance, unlike the decoder's per-instance name.
        enqueueHandler = HandlerQueuePool.getInstance().obtainQueue(name);
        enqueueHandler.setCallback(new WeakAsyncCallback(new WeakReference<>(this)));
    }

    private void postInputBuffer(int index) {
        Message msg = enqueueHandler.obtainMessage();
        msg.what = 1000;
        msg.arg1 = index;
        enqueueHandler.sendMessage(msg);
    }

    @Override
    public void onError(CodecError error) {
        notifyEvent(error);
    }

    @Override
    public void onInputBufferAvailable(int index) {
        // Only input is blocked by stopped; output callbacks check started and the codec instead.
        if (stopped) {
            return;
        }
        if (this.codecAdapter.getCodec() == null) {
            return;
        }
        if (!started) {
            LogUtil.error("VideoDecodeCoreMCAsync", "onInputBufferAvailable, not start!");
            return;
        }
        // The index is only passed on here; filling happens later on the enqueuer queue, under
        // lock.
        postInputBuffer(index);
    }


    @Override
    public void onOutputBufferAvailable(int index, MediaCodec.BufferInfo info) {
        if (this.codecAdapter.getCodec() == null) {
            return;
        }
        if (!started) {
            LogUtil.error("VideoDecodeCoreMCAsync", "onOutputBufferAvailable, not start!");
            return;
        }
        handleOutputBuffer(index, info);
    }

    //================================================================================
    // Event
    //================================================================================

    private void handleInputBuffer(final int index) {
        synchronized (lock) {
            try {
                // Exceptions are logged and swallowed, so one failed buffer does not end the
                // queue's message handling.
                this.inputFeeder.enqueueInput(this.codecAdapter.getCodec(), index);
            } catch (Exception e) {
                LogUtil.error("VideoDecodeCoreMCAsync", "handleInputBuffer: " + e.toString());
            }
        }
    }

    private void handleOutputBuffer(int index, MediaCodec.BufferInfo info) {
        try {
            // Not under lock, so output can reach frameQueue while a seek holds the lock; such
            // buffers are caught by the started check only.
            this.frameQueue.onOutputBuffer(this.codecAdapter.getCodec(), index, info);
        } catch (Exception e) {
            LogUtil.error("VideoDecodeCoreMCAsync", "handleOutputBuffer: " + e.toString());
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void stop() {
        // stopped is set before teardown so input callbacks arriving meanwhile return early;
        // pending 1000 messages are removed before the queue quits and before the codec is
        // released.
        stopped = true;
        this.codecAdapter.stop();
        this.inputFeeder.stop();
        this.enqueueHandler.removeMessages(1000);
        this.enqueueHandler.quit();
        this.mediaSource.stop();
        this.codecAdapter.release();
        this.frameQueue.reset();
    }

    @Override
    public boolean isFrameReady() {
        // True only after end of stream has been seen and every decoded buffer has been taken.
        return frameQueue != null && frameQueue.isEndOfStream() && frameQueue.isEmpty();
    }

    @Override
    public void seekTo(long pts) {
        // Negative positions and calls before a track and a ready codec are ignored.
        if (!isReady() || pts < 0) {
            return;
        }
        synchronized (lock) {
            try {
                // Cleared before the flush, so callbacks raced against the flush are discarded
                // instead of feeding stale buffers.
                started = false;
                this.codecAdapter.flush();
                this.frameQueue.flush();
                // Both bounds are set to the seek target, for example updatePts(3000, 3000) for
                // pts 3000.
                this.frameQueue.updatePts(pts, pts);
                this.frameQueue.setEndOfStream(false);
                this.inputFeeder.seekTo(pts);
                // Posted to the codec thread so started becomes true only when that thread reaches
                // the runnable, after the flush.
                this.codecAdapter.runOnCodecThread(new Runnable() {
                    @Override
                    public void run() {
                        started = true;
                    }
                });
            } catch (Exception e) {
                LogUtil.error("VideoDecodeCoreMCAsync", "seekTo: " + e.toString());
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean start() {
        if (!mediaSource.hasTrack()) {
            return false;
        }
        try {
            // Set before prepare and start so the first callbacks from the new codec are accepted.
            started = true;
            MediaFormat format = mediaSource.getFormat();
            this.codecAdapter.prepare(format);
            this.codecAdapter.start();
        } catch (Exception e) {
            stopped = true;
            notifyEvent(CodecErrors.DECODER_START_FAILED);
        }
        // Also false when setSource already marked the core stopped.
        return !stopped;
    }

}
