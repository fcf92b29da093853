/*
 * Drives a pooled MediaCodec by polling instead of callbacks. Two handler queues each run one
 * blocking loop, one dequeuing input buffers and one dequeuing output buffers, and each loop
 * reports ready indices to the CodecCallback from its own thread. start posts the loop messages
 * only after configure and start succeed, so the loops never dequeue from a codec that failed to
 * start. stop raises both done flags and quits the queues, and release only returns the codec to
 * the pool.
 */
package com.cydelor.codecsdk.mediacodec.decode.core.adapter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Message;

import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueue;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueuePool;
import com.cydelor.codecsdk.base.util.ThreadUtils;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecConfigException;
import com.cydelor.common.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 轮询方式实现
 */
@Deprecated
 class PollingCodecAdapter extends MediaCodecAdapter {
    /**
     * Volatile because stop sets these on another thread while the loops read them on the queue
     * threads. Once a flag is true, its loop exits after the current dequeue returns.
     */
    private volatile boolean inputDone = false;
    private volatile boolean outputDone = false;
    /**
     * Each queue is occupied by its loop for as long as the loop runs, so anything else posted to
     * it waits until the loop exits.
     */
    private final HandlerQueue inputQueue, outputQueue;
    
    PollingCodecAdapter(Context context) {
        super(context);
        inputQueue = HandlerQueuePool.getInstance().create("decode-core-inputBuffer");
        inputQueue.setCallback(new PollingHandlerCallback(new WeakReference<>(this)));
        outputQueue = HandlerQueuePool.getInstance().create("decode-core-outputBuffer");
        outputQueue.setCallback(new PollingHandlerCallback(new WeakReference<>(this)));
    }
    
    private void postBufferLoops() {
        inputQueue.postWhat(-2000);
        outputQueue.postWhat(-3000);
    }
    
    private void handleMessage(Message msg) {
        if (msg.what == -2000) {
            feedInputBuffers();
        }
        if (msg.what == -3000) {
            drainOutputBuffers();
        }
    }
    
    /**
     * Each dequeue waits up to 1000 microseconds. For example, index 3 is handed to
     * onInputBufferAvailable(3), while a negative index leads to a short sleep before retrying.
     * Exceptions are logged and the loop keeps going until inputDone is set.
     */
    private void feedInputBuffers() {
        while (!inputDone) {
            try {
                long timeout = 1000L;
                int index = codec.dequeueInputBuffer(timeout);
                boolean inputAvailable = index >= 0;
                LogUtil.d("AsyncMediaCodecImpl", "inputBufferIndex: " + index);
                if (inputAvailable) {
                    dispatchInputBuffer(index);
                } else {
                    ThreadUtils.sleep(5L);
                }
            } catch (Exception e) {
                LogUtil.e("AsyncMediaCodecImpl", e.toString());
            }
        }
    }
    
    private void drainOutputBuffers() {
        while (!outputDone) {
            try {
                // A fresh BufferInfo on each pass means an info object handed to the callback is
                // never overwritten by the next dequeue.
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                long timeout = 1000L;
                int index = codec.dequeueOutputBuffer(bufferInfo, timeout);
                // Only the three info codes below clear this flag; any other returned value is
                // passed on with its BufferInfo. For example, index 2 becomes
                // onOutputBufferAvailable(2, info).
                boolean outputAvailable = true;
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    outputAvailable = false;
                    LogUtil.i("AsyncMediaCodecImpl", "no output from decoder available");
                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputAvailable = false;
                    LogUtil.i("AsyncMediaCodecImpl", "decoder output buffers changed");
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    outputAvailable = false;
                    // Writes the same outputFormat field that the callback adapter fills from
                    // onOutputFormatChanged.
                    outputFormat = codec.getOutputFormat();
                    LogUtil.i("AsyncMediaCodecImpl", "decoder output format changed: "
                                    + outputFormat);
                }
                LogUtil.d("AsyncMediaCodecImpl", "outputBufferIndex: " + index);
                if (outputAvailable) {
                    dispatchOutputBuffer(index, bufferInfo);
                } else {
                    ThreadUtils.sleep(5L);
                }
            } catch (Exception e) {
                LogUtil.e("AsyncMediaCodecImpl", e.toString());
            }
        }
    }
    
    @Override
    public void release() {
        // Only returns the codec to the pool. The polling loops end through stop.
        returnCodecToPool();
    }
    
    @Override
    public void prepare(MediaFormat format) throws IOException {
        this.format = format;
        format.getString(MediaFormat.KEY_MIME);
        acquireCodec(this.format);
    }
    
    @Override
    public void start() throws MediaCodecConfigException {
        try {
            applyFormatDefaults();
            codec.configure(this.format, this.surface, null, 0);
            codec.start();
        } catch (Exception e) {
            throw new MediaCodecConfigException(e.toString());
        }
        // Reached only when configure and start did not throw, because the catch rethrows.
        postBufferLoops();
    }

    @Override
    public void runOnCodecThread(Runnable r) {
        // No codec thread exists here, so the task runs on the caller's thread and a null task is
        // ignored.
        if (r != null) {
            r.run();
        }
    }

    @Override
    public void stop() {
        // The flags are raised before the queues are quit, so each loop can see its flag once its
        // current dequeue returns.
        inputDone = true;
        outputDone = true;
        inputQueue.quit();
        outputQueue.quit();
    }
    
    /**
     * Called from the input-queue thread, while output dispatch happens on the output-queue
     * thread, so a CodecCallback receives calls from two threads.
     */
    public void dispatchInputBuffer(int index) {
        if (callback != null) {
            callback.onInputBufferAvailable(index);
        }
    }
    
    public void dispatchOutputBuffer(int index, MediaCodec.BufferInfo info) {
        if (callback != null) {
            callback.onOutputBufferAvailable(index, info);
        }
    }
    
    /**
     * Ignores null messages and messages arriving after the adapter has been collected, because it
     * holds the adapter only weakly.
     */
    private static final class PollingHandlerCallback
            implements HandlerQueue.HandlerCallback {
        
        WeakReference<PollingCodecAdapter> owner;
    
        public PollingHandlerCallback(WeakReference<PollingCodecAdapter> ownerRef) {
            owner = ownerRef;
        }
    
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
        
            if (owner.get() != null) {
                owner.get().handleMessage(msg);
            }
        }
    }
}
