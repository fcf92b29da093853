/*
 * Adapts a pooled MediaCodec to callback-driven decoding: the codec's asynchronous callbacks are
 * forwarded to the CodecCallback held by the base class, and a dedicated handler queue is the
 * thread on which those callbacks and posted tasks run. On API 23 and above, prepare acquires the
 * codec directly and start attaches the callback together with the queue's handler. Below that,
 * prepare runs the acquisition on the queue thread and blocks until it finishes, and start
 * attaches the callback without a handler. release quits the queue before returning the codec to
 * the pool.
 */
package com.cydelor.codecsdk.mediacodec.decode.core.adapter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Message;

import com.cydelor.codecsdk.base.common.CodecErrors;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueue;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueuePool;
import com.cydelor.codecsdk.base.util.ThreadUtils;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecConfigException;
import com.cydelor.common.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 接口回调方式实现
 */
@Deprecated
 class CallbackCodecAdapter extends MediaCodecAdapter {
    /**
     * Monitor on which prepare waits for the queue thread to finish acquiring the codec below API
     * 23.
     */
    private final byte[] lock = new byte[0];
    private final AsyncCallback codecCallback;
    private final HandlerQueue callbackQueue;
    /**
     * Written by the queue thread and read by the thread blocked in prepare, hence volatile.
     */
    private volatile boolean codecStarted = false;
    
    private final class AsyncCallback extends MediaCodec.Callback {
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Errors whose text contains this marker are dropped; every other codec error reaches
            // the callback as UNKNOWN_ERROR.
            if (callback != null && !e.toString().contains("0xffffffed")) {
                callback.onError(CodecErrors.UNKNOWN_ERROR);
            }
        }
        
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            if (callback != null) {
                callback.onInputBufferAvailable(index);
            }
        }
        
        @Override
        public void onOutputBufferAvailable(MediaCodec codec,
                                            int index,
                                            MediaCodec.BufferInfo bufferInfo) {
            if (callback != null) {
                callback.onOutputBufferAvailable(index, bufferInfo);
            }
        }
        
        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            // Only stored in the shared outputFormat field; the CodecCallback is not told about
            // format changes.
            outputFormat = format;
            LogUtil.w("AsyncMediaCodecImplCB", "async decode; format changed: "
                    + format.toString());
        }
    }
    
    CallbackCodecAdapter(Context context) {
        super(context);
        codecCallback = new AsyncCallback();
        // The handler callback holds this adapter only through a WeakReference, so the queue does
        // not keep the adapter reachable.
        callbackQueue = HandlerQueuePool.getInstance().create("decode-core-callback");
        callbackQueue.setCallback(new CallbackHandlerCallback(new WeakReference<>(this)));
    }
    
    /**
     * Message -1000 only runs the attached task, while -1001 first calls codec.start() and then
     * runs the task. An exception from either the start or the task inside -1001 is reported as
     * UNKNOWN_ERROR.
     */
    private void handleMessage(Message msg) {
        if (msg.what == -1000) {
            Runnable r = (Runnable) msg.obj;
            if (r != null) {
                r.run();
            }
        }
        if (msg.what == -1001) {
            try {
                codec.start();
                Runnable r = (Runnable) msg.obj;
                if (r != null) {
                    r.run();
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(CodecErrors.UNKNOWN_ERROR);
                }
            }
        }
    }

    @Override
    public void release() {
        // The queue is quit first, so no further callbacks or tasks run on it while the codec is
        // reset and handed back.
        callbackQueue.quit();
        returnCodecToPool();
    }
    
    @Override
    public void prepare(final MediaFormat format) throws IOException {
        this.format = format;
        format.getString(MediaFormat.KEY_MIME);
        // setCallback with a Handler exists only from API 23. Below that, MediaCodec posts
        // callbacks to the looper of the thread that created it, so the codec is created on the
        // queue thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            acquireCodec(format);
        } else {
            // 在回调线程上创建codec，并等待完成
            codecStarted = false;
            Runnable setupTask = new Runnable() {
        
                @Override
                public void run() {
                    try {
                        acquireCodec(format);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            
                    // Set even when acquisition threw, so the waiting caller is always released;
                    // in that case prepare returns without throwing.
                    codecStarted = true;
                    synchronized (lock) {
                        ThreadUtils.notifyAll(lock);
                    }
                }
            };
            Message msg = callbackQueue.obtainMessage();
            msg.what = -1000;
            msg.obj = setupTask;
            callbackQueue.sendMessage(msg);
            // The flag is checked while holding the lock. If the task finished before this point,
            // the wait is skipped; otherwise the task cannot notify until wait has released the
            // lock, so the notify is not missed.
            synchronized (lock) {
                if (!codecStarted) {
                    ThreadUtils.waitLock(lock, 0L);
                }
            }
        }
    }
    
    @Override
    public void start() throws MediaCodecConfigException {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                codec.setCallback(codecCallback, callbackQueue.getHandler());
            } else {
                codec.setCallback(codecCallback);
            }
            // Defaults are written into the format before configure, so they take effect for this
            // session.
            applyFormatDefaults();
            codec.configure(this.format, this.surface, null, 0);
            codec.start();
        } catch (Exception e) {
            // Any failure in attaching, configuring or starting is rethrown with only the original
            // exception's text.
            throw new MediaCodecConfigException(e.toString());
        }
    }
    
    @Override
    public void runOnCodecThread(Runnable r) {
        Message msg = callbackQueue.obtainMessage();
        msg.what = -1001;
        msg.obj = r;// 在回调线程上启动codec后执行
        callbackQueue.sendMessage(msg);
    }
    
    @Override
    public void stop() {
    
    }

    /**
     * Runs on the queue thread and ignores null messages as well as messages arriving after the
     * adapter has been collected.
     */
    private static final class CallbackHandlerCallback
            implements HandlerQueue.HandlerCallback {
        
        WeakReference<CallbackCodecAdapter> owner;
    
        public CallbackHandlerCallback(WeakReference<CallbackCodecAdapter> ownerRef) {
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
