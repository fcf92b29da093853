/*
 * Wraps an inner video decoder made by CodecFactory from mDecodeType and mDecoderCount, and routes
 * most calls through to it. Every setter first stores its value in the base class and then
 * forwards it if an inner decoder exists, so createInnerDecoder can copy the stored settings,
 * listeners and surface texture into a replacement before opening the same source. When the inner
 * decoder reports an error while the type is 1, the type becomes 2 and a flag is raised, and the
 * next seek builds the new decoder and detaches the old one. Timestamp data read from the source
 * is parsed on a pooled handler queue and comes back through updatePtsInfo. onStart releases that
 * queue and drops the inner decoder, so it ends the wrapper's use.
 */
package com.cydelor.codecsdk.base.auto;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.asbtract.VideoDecoder;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.common.CodecErrors;
import com.cydelor.codecsdk.base.common.DecoderErrors;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueue;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueuePool;
import com.cydelor.codecsdk.base.render.VideoRenderer;
import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.codecsdk.base.util.PtsInfoUtils;
import com.cydelor.codecsdk.base.util.UriUtils;
import com.cydelor.common.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Decoder that delegates to an inner decoder of the requested type and
 * shifts to soft decoding when hard decoding fails.
 */
@Deprecated
class VideoDecoderAuto extends VideoDecoder implements VideoDecoder
        .VideoDecoderCallback {

    private static final String TAG = "VideoDecoderAuto";

    private static final int ACTION_PARSE_PTS_INFO = 100;

    /**
     * Runs on the pooled queue's thread. It parses the string in msg.obj and hands the result to
     * the decoder, dropping it when parsing returns null or the decoder has already been
     * garbage-collected.
     */
    private static final class PtsInfoHandler implements HandlerQueue.HandlerCallback {

        /**
         * Held weakly so that a pending message on the shared queue does not keep the decoder
         * reachable.
         */
        private WeakReference<VideoDecoderAuto> mDecoder;

        public PtsInfoHandler(WeakReference<VideoDecoderAuto> decoder) {
            mDecoder = decoder;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_PARSE_PTS_INFO) {
                VideoPtsInfo ptsInfo = PtsInfoUtils.parse((String) msg.obj);
                if (ptsInfo != null && mDecoder != null) {
                    VideoDecoderAuto decoder = mDecoder.get();
                    if (decoder != null) {
                        decoder.updatePtsInfo(ptsInfo);
                    }
                }
            }
        }
    }


    private VideoDecoder mInnerDecoder;
    private HandlerQueue mPtsQueue;

    /**
     * Volatile because the error listener can raise it on the inner decoder's thread while seek
     * reads and clears it on the caller's thread.
     */
    private volatile boolean mShiftDecode = false;
    private int mDecodeType;
    /**
     * Null means setMirror was never called, and in that case a new inner decoder keeps its own
     * default.
     */
    private Boolean mMirror;

    /**
     * Package-visible so VideoFrameReaderAuto can set it to its cache size before open. It is read
     * on every creation, including the rebuild after a shift.
     */
    int mDecoderCount = 6;

    public VideoDecoderAuto(Context context, int decodeType) {
        super(context);
        this.mDecodeType = decodeType;
        // On SDK 19 and below, the requested type is ignored and type 2 is always used.
        if (Build.VERSION.SDK_INT <= 19) {
            mDecodeType = 2;
        }
        // The callback is set once here. Parsing then runs off the thread that calls open.
        mPtsQueue = HandlerQueuePool.getInstance().obtainQueue("findPTS");
        mPtsQueue.setCallback(new PtsInfoHandler(new WeakReference<>(this)));
    }

    /**
     * Posts the raw string only when it is non-empty and no timestamp data is held yet. The parsed
     * result arrives later through PtsInfoHandler, so frames read right after open can run without
     * it.
     */
    private void sendPtsInfoMessage() {
        String data = UriUtils.readPtsInfo(context, source);
        if (!TextUtils.isEmpty(data) && !ptsInfo.hasPtsInfo()) {
            Message msg = Message.obtain();
            msg.what = ACTION_PARSE_PTS_INFO;
            msg.obj = data;
            mPtsQueue.sendMessage(msg);
        }
    }

    /**
     * The state is set to 1 only on first creation. A rebuild during a shift leaves state as it
     * was.
     */
    private VideoDecoder createInnerDecoder() {
        if (mInnerDecoder == null) {
            state = 1;
        }

        // On failure, the error goes through this wrapper's own onDecodeError and null is
        // returned. mInnerDecoder keeps its previous value here, but seek overwrites it with this
        // null.
        VideoDecoder decoder = CodecFactory.createVideoDecoder(context, mDecodeType, mDecoderCount);
        if (decoder == null) {
            onDecodeError(this, DecoderErrors.CREATE_DECODER_FAILED);
            return null;
        }
        // Stored before configuration and open, so the forwarding methods reach the new decoder
        // from this point on.
        mInnerDecoder = decoder;

        // init innerDecoder
        decoder.setQueueDepth(queueDepth);
        decoder.setFrameRate(frameRateStrategy.getFrameRate());
        decoder.setLooping(looping);
        decoder.setMode(mode);
        // Copies timestamp data already collected, so a decoder rebuilt after a shift does not
        // depend on a second parse.
        decoder.updatePtsInfo(ptsInfo.getPtsInfo());
        decoder.setRenderer(renderer);
        if (mMirror != null) {
            decoder.setMirror(mMirror);
        }
        decoder.setFrameListener(frameListener);
        decoder.setDecodeCallback(this);
        // For type 1, the listener reports HARD_DECODE_FAILED in place of the original error, and
        // only logs when a listener is set. If the failing decoder's state is 0, it calls seek(0)
        // at once, which finds the flag raised and rebuilds. Otherwise the rebuild waits for the
        // caller's next seek. For any other type, the error passes through unchanged and no
        // rebuild is scheduled.
        decoder.setErrorListener(new VideoDecoderErrorListener() {
            @Override
            public void onError(VideoDecoder mediaPlayer, CodecError what) {
                if (mDecodeType == 1) {
                    // hard decode error
                    mDecodeType = 2;
                    mShiftDecode = true;
                    if (errorListener != null) {
                        what = CodecErrors.HARD_DECODE_FAILED;
                        errorListener.onError(VideoDecoderAuto.this, what);
                        LogUtil.info(TAG, "shift decode codec策略：预览，硬解失败，转软解");
                    }

                    if (mediaPlayer != null && mediaPlayer.getState() == 0) {
                        seek(0);
                    }

                } else {
                    if (errorListener != null) {
                        errorListener.onError(VideoDecoderAuto.this, what);
                    }
                }
            }
        });

        // The render flag and surface texture are applied last, just before open reads the source.
        decoder.setRenderEnabled(renderEnabled);
        decoder.setSurfaceTexture(surfaceTexture);

        // open source
        decoder.open(source);

        return decoder;
    }

    @Override
    public void setMirror(boolean hMirror) {
        mMirror = hMirror;
        if (mInnerDecoder != null) {
            mInnerDecoder.setMirror(hMirror);
        }
    }

    @Override
    public boolean supportsSeek() {
        // Returns false when no inner decoder exists, for example before open or after onStart.
        return mInnerDecoder != null && mInnerDecoder.supportsSeek();
    }

    @Override
    public void open(Uri sourceUri) {
        // Must be set before createInnerDecoder, which opens source, and before
        // sendPtsInfoMessage, which reads timestamp data from it.
        source = sourceUri;
        createInnerDecoder();
        sendPtsInfoMessage();
    }

    @Override
    public void onPts(long pts) {
        if (mInnerDecoder != null) {
            mInnerDecoder.onPts(pts);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        super.setLooping(looping);
        if (mInnerDecoder != null) {
            mInnerDecoder.setLooping(looping);
        }
    }

    @Override
    public void setQueueDepth(int queueDepth) {
        super.setQueueDepth(queueDepth);
        if (mInnerDecoder != null) {
            mInnerDecoder.setQueueDepth(queueDepth);
        }
    }

    @Override
    public void setFrameListener(VideoDecoderFrameListener listener) {
        super.setFrameListener(listener);
        if (mInnerDecoder != null) {
            mInnerDecoder.setFrameListener(listener);
        }
    }

    @Override
    public void updatePtsInfo(VideoPtsInfo ptsInfo) {
        super.updatePtsInfo(ptsInfo);
        if (mInnerDecoder != null) {
            mInnerDecoder.updatePtsInfo(ptsInfo);
        }
    }

    @Override
    public void setRenderer(VideoRenderer renderer) {
        super.setRenderer(renderer);
        if (mInnerDecoder != null) {
            mInnerDecoder.setRenderer(renderer);
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if (mInnerDecoder != null) {
            mInnerDecoder.setMode(mode);
        }
    }

    @Override
    public void setFrameRate(int frameRate) {
        super.setFrameRate(frameRate);
        if (mInnerDecoder != null) {
            mInnerDecoder.setFrameRate(frameRate);
        }
    }

    @Override
    public void onDecodeError(VideoDecoder decoder, CodecError error) {
        LogUtil.error(TAG, "onDecodeError: " + error.msg);
        // The error is dispatched only when the reporting decoder's getRotation() is not 1. This
        // also applies when the wrapper passes itself in after a failed creation.
        if (decoder.getRotation() != 1) {
            dispatchError(error);
        }
    }

    @Override
    public void onDecodeStart(VideoDecoder decoder) {
        handleEvent(TAG, 1, 0);
    }

    @Override
    public void onDecodeFps(VideoDecoder decoder, float fps) {
        // The fps value is truncated toward zero, so 29.97 is passed on as 29.
        handleEvent(TAG, 7, (long) fps);
    }

    @Override
    public void onPtsChanged(VideoDecoder decoder, long pts) {
        if (decodeCallback != null) {
            // The inner decoder, not this wrapper, is passed on as the source of the change.
            decodeCallback.onPtsChanged(decoder, pts);
        }
    }

    @Override
    public void seek(long timeMs) {

        // With no shift pending, seek simply forwards, and does nothing when there is no inner
        // decoder.
        if (!mShiftDecode) {
            if (mInnerDecoder != null) {
                mInnerDecoder.seek(timeMs);
            }
            return;
        }

        // The flag is cleared before rebuilding so that a seek(0) triggered by the new decoder's
        // own error does not start a second rebuild. The new decoder's type is already 2, so that
        // path only forwards errors.
        mShiftDecode = false;
        final VideoDecoder oldDecoder = mInnerDecoder;

        // Used only in the final log line.
        int lastCodecState = oldDecoder == null ? 0 : oldDecoder.getState();
        // createInnerDecoder has already assigned the field on success. This assignment makes it
        // null when creation failed, so the seek below is skipped.
        mInnerDecoder = createInnerDecoder();

        // destroy after new one prepared
        if (oldDecoder != null) {
            // The old decoder gets onResume and then onStart, and only the onStart call is timed.
            // All of its listeners, callback and renderer are then detached so that it no longer
            // reaches this wrapper or the shared renderer.
            Runnable destroyRunnable = new Runnable() {
                @Override
                public void run() {
                    oldDecoder.onResume();
                    long start = System.currentTimeMillis();
                    oldDecoder.onStart();
                    long costTime = System.currentTimeMillis() - start;
                    oldDecoder.setFrameListener(null);
                    oldDecoder.setErrorListener(null);
                    oldDecoder.setDecodeCallback(null);
                    oldDecoder.setRenderer(null);
                    LogUtil.info(TAG, "shift decode codec策略：销毁硬解码器,costTime: " + costTime);
                }
            };
            // With a renderer, the teardown goes through the renderer's queueEvent. Without one,
            // it runs inline on the calling thread before the seek below.
            if (renderer != null) {
                renderer.queueEvent(destroyRunnable);
            } else {
                destroyRunnable.run();
            }
        }

        long startTime = System.currentTimeMillis();
        LogUtil.info(TAG, "shift decode 开始seek到 ,time: " + timeMs);
        if (mInnerDecoder != null) {
            mInnerDecoder.seek(timeMs);
        }
        LogUtil.info(TAG, "策略 shift decode seek cost time: " + (System.currentTimeMillis() - startTime));

        LogUtil.info(TAG, "shift decode last status: " + lastCodecState);

    }

    /**
     * The queue is released and set to null, and the inner decoder gets onStart and is dropped.
     * After this, forwarding setters only update the base fields, and readFrame returns null.
     */
    @Override
    public void onStart() {
        if (mPtsQueue != null) {
            long start = System.currentTimeMillis();
            mPtsQueue.release();
            mPtsQueue = null;
            LogUtil.debug(TAG, "auto destroy cost: " + (System.currentTimeMillis() - start));
        }
        if (mInnerDecoder != null) {
            mInnerDecoder.onStart();
            mInnerDecoder = null;
        }
        renderer = null;
        state = 5;
    }

    @Override
    public VideoFrame readFrame() {
        if (mInnerDecoder != null) {
            return mInnerDecoder.readFrame();
        }
        return null;
    }

    @Override
    public int getState() {
        // Returns the wrapper's own state and never the inner decoder's. It is set to 1 on first
        // creation and to 5 by onStart.
        return state;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mInnerDecoder != null ? mInnerDecoder.getSurfaceTexture() : null;
    }

    @Override
    public VideoInfo getVideoInfo() {
        // Before open or after onStart, this falls back to the base class value.
        if (mInnerDecoder != null) {
            return mInnerDecoder.getVideoInfo();
        }
        return super.getVideoInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInnerDecoder != null) {
            mInnerDecoder.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInnerDecoder != null) {
            mInnerDecoder.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInnerDecoder != null) {
            mInnerDecoder.onPause();
        }
    }

}
