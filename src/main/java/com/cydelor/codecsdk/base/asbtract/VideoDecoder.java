/*
 * Holds the state and reporting plumbing for a video decoder whose subclasses open a source, seek
 * and read frames. This class stores the listeners, renderer, surface and tuning values. Errors
 * and frames are reported on the caller's thread. Events and pts changes are posted to a
 * main-thread Handler created in the constructor. clearListeners and releaseResources let a
 * subclass stop all reporting at teardown.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.callback.DecodeCallback;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.common.CodecErrors;
import com.cydelor.codecsdk.base.listener.FrameListener;
import com.cydelor.codecsdk.base.listener.CodecListener;
import com.cydelor.codecsdk.base.observer.ObserverHost;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueue;
import com.cydelor.codecsdk.base.render.VideoRenderer;
import com.cydelor.codecsdk.base.strategy.FrameRateStrategy;
import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.codecsdk.base.strategy.VideoPtsStrategy;
import com.cydelor.codecsdk.base.test.Testable;
import com.cydelor.common.utils.LogUtil;

/**
 * @note: 视频解码
 */
@Deprecated
public abstract class VideoDecoder extends ObserverHost implements Testable {
    public static interface VideoDecoderCallback extends DecodeCallback<VideoDecoder> {
        void onPtsChanged(VideoDecoder controller, long pts);
    }

    public static interface VideoDecoderErrorListener extends CodecListener<VideoDecoder> {

    }

    public static interface VideoDecoderFrameListener extends FrameListener<VideoDecoder> {

    }

    protected final VideoPtsStrategy ptsInfo;
    protected final FrameRateStrategy frameRateStrategy;

    protected VideoDecoderCallback decodeCallback;
    protected VideoDecoderErrorListener errorListener;
    protected Context context;
    protected VideoInfo videoInfo = new VideoInfo();
    protected boolean looping = false;

    protected SurfaceTexture surfaceTexture;
    protected Handler mainHandler;
    protected VideoDecoderFrameListener frameListener;

    protected volatile boolean ended = false;
    protected volatile boolean prepared;
    protected volatile boolean released;
    protected Uri source;
    protected int rotation;
    protected int mode = 0;
    protected final byte[] lock = new byte[0];
    protected HandlerQueue handlerQueue;
    protected volatile int state = 0;
    protected boolean renderEnabled = true;
    protected int queueDepth = 5;
    protected int bufferCount = 4;
    protected VideoRenderer renderer;
    protected volatile boolean stopped;
    protected volatile long lastPts;

    public VideoDecoder(Context context) {
        super();
        this.context = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.ptsInfo = new VideoPtsStrategy();
        // The frame-rate strategy is built from the same ptsInfo object that updatePtsInfo later
        // fills.
        this.frameRateStrategy = FrameRateStrategy.create(this.ptsInfo);
    }

    public abstract void open(Uri sourceUri);
    public abstract void seek(long us);
    public abstract VideoFrame readFrame();
    public int getState() { return state; }
    public int getRotation() { return rotation; }
    /**
     * Returns null whatever setSurfaceTexture stored; only an override exposes the texture.
     */
    public SurfaceTexture getSurfaceTexture() { return null; }
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
    public void setQueueDepth(int depth) {
        // Clamps depth to the range 1 to 25: 0 becomes 1, 40 becomes 25 and 10 stays 10.
        this.queueDepth = Math.min(Math.max(1, depth), 25);
    }
    public void setDecodeCallback(VideoDecoderCallback callback) {
        this.decodeCallback = callback;
    }
    public void setErrorListener(VideoDecoderErrorListener listener) {
        this.errorListener = listener;
    }
    public void setFrameListener(VideoDecoderFrameListener listener) { this.frameListener = listener; }
    public void updatePtsInfo(VideoPtsInfo ptsInfo) {
        this.ptsInfo.setPtsInfo(ptsInfo);
    }
    public void setRenderer(VideoRenderer renderer) {
        this.renderer = renderer;
    }
    public void setMirror(boolean mirror) { }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFrameRate(int fps) {
        this.frameRateStrategy.setFrameRate(fps);
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        this.surfaceTexture = texture;
    }

    public void setRenderEnabled(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
    }

    protected void dispatchError(CodecError error) {
        if (errorListener != null) {
            errorListener.onError(this, error);
        }

        // The error listener gets every error, but the decode callback is skipped when the code
        // equals IGNORED_ERROR's code; a null error throws NullPointerException only if a decode
        // callback is set.
        if (decodeCallback != null && error.code != CodecErrors.IGNORED_ERROR.code) {
            LogUtil.logD("IVideoDecoder", "onDecodeError handleErrorCallback: " + error.message + " " + decodeCallback);
            decodeCallback.onDecodeError(this, error);
        }
    }
    /**
     * Runs the frame listener directly on the calling thread, unlike events and pts updates, which
     * are posted.
     */
    protected void dispatchFrame(VideoFrame videoFrame) {
        if (null != frameListener) {
            frameListener.onFrame(this, videoFrame);
        }
    }

    /**
     * Defers handleEvent to the main thread; the int pts is widened to the long arg1.
     */
    protected void postEvent(String codeTag, int event, int pts) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoDecoder.this.handleEvent(codeTag, event, pts);
            }
        });
    }

    /**
     * Same mapping as the audio decoder: any other event, or any event while decodeCallback is
     * null when this runs, is dropped.
     */
    protected void handleEvent(String codeTag, int event, long arg1) {
        if (decodeCallback != null) {
            // 事件 1：初始化完成；事件 7：携带 arg1 的进度事件
            if (event == 1) {
                LogUtil.logI(codeTag,"lifecycle-onDecodeInitFinish, self: " + hashCode());
                decodeCallback.onDecodeInitFinish(this);
            } else if (event == 7) {
                decodeCallback.onDecodeProgress(this, arg1);
            }
        }

    }

    protected long getCurrentPts() { return 0; }
    /**
     * decodeCallback is read when the runnable runs, not when it is posted, so clearing listeners
     * in between drops the update.
     */
    protected void dispatchPts(long pts) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (decodeCallback != null) {
                    decodeCallback.onPtsChanged(VideoDecoder.this, pts);
                }

            }
        });
    }
    /**
     * Both report false unless a subclass overrides them.
     */
    public boolean supportsSeek() {
        return false;
    }
    public boolean supportsRotation() {
        return false;
    }

    /**
     * The decoder reports to no one after this.
     */
    protected void clearListeners() {
        decodeCallback = null;
        errorListener = null;
        frameListener = null;
    }

    /**
     * Drops the events and frames still posted to the main thread.
     */
    protected void releaseResources() {
        // Removes only what was posted through this decoder's own mainHandler; other work queued
        // on the main thread is untouched.
        mainHandler.removeCallbacksAndMessages(null);
    }

    // Decoder Lifecycle
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onPts(long pts) { }
    /**
     * Delegates to the pts strategy's own readiness check.
     */
    public boolean isPtsReady() {
        return ptsInfo != null && ptsInfo.isReady();
    }
}
