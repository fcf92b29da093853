package com.cydelor.codecsdk.mediacodec.decode;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Message;

import com.cydelor.codecsdk.base.asbtract.VideoDecoder;
import com.cydelor.codecsdk.base.bean.MediaInfo;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.common.CodecErrors;
import com.cydelor.codecsdk.base.event.DecodeEvent;
import com.cydelor.codecsdk.base.observer.CodecObserver;
import com.cydelor.codecsdk.mediacodec.decode.core.VideoDecodeCore;
import com.cydelor.codecsdk.mediacodec.decode.core.queue.OutputBuffer;
import com.cydelor.common.utils.LogUtil;

/**
 * MediaCodec video decoder (codec type 1). A {@link VideoDecodeCore} decodes on its own threads;
 * the requests (open, decode at a time, seek) run in order on the subclass's handler queue, which
 * takes the output buffer nearest to each asked time and hands it to {@link #renderFrame}.
 */
@Deprecated
abstract class BaseMediaCodecDecoder extends VideoDecoder {
    private static final String TAG = "BaseMediaCodecDecoder";

    private static final int EVENT_OPEN = 10;

    /** A forward jump longer than this seeks the core instead of decoding up to the time. */
    private static final long SEEK_DISTANCE = 1000L;

    protected CodecObserver observer;
    protected SurfaceTextureHolder textureHolder;
    /** The opened track's info (size, rotation); the decoder's own videoInfo until the core has one. */
    protected VideoInfo mediaSource = videoInfo;
    /** 1: frames go to the surface texture, and each rendered one is waited for. */
    protected int mediaType = 1;
    /** True in mode 0, where the caller waits for each asked frame. */
    protected volatile boolean syncMode = true;

    private VideoDecodeCore decodeCore;
    private long lastFramePts = -1;

    BaseMediaCodecDecoder(Context context) {
        super(context);
        initHandler();
    }

    //================================================================================
    // What a subclass does with frames and its surface
    //================================================================================

    protected abstract void initHandler();

    /** Takes a decoded output buffer; render false updates the frame without notifying. */
    protected abstract void renderFrame(OutputBuffer buffer, boolean render);

    /** The frame last rendered. */
    public abstract VideoFrame isQueueFull();

    /** The pts of the frame last rendered. */
    protected abstract long isStopped();

    /** The surface texture the codec renders into. */
    public abstract SurfaceTexture isReady();

    /** Makes the texture live again (GL thread). */
    public abstract void resume();

    /** Drops the texture (GL thread). */
    public abstract void pause();

    /** Called before the core is flushed by a seek. */
    public abstract void flushDecoder();

    /** Called when the core has handed out its last frame. */
    public void isEndOfStream() {
        state = 8;
        LogUtil.info(TAG, "end of stream, self: " + hashCode());
    }

    public void onSyncModeChanged(boolean sync) {
        syncMode = sync;
    }

    protected void notifyFrame(VideoFrame frame) {
        dispatchFrame(frame);
    }

    //================================================================================
    // VideoDecoder
    //================================================================================

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        onSyncModeChanged(mode == 0);
    }

    @Override
    public void open(Uri sourceUri) {
        source = sourceUri;
        // The texture is made where GL is current: the renderer's thread, or the caller's.
        if (renderer != null) {
            renderer.queueEvent(this::resume);
        } else {
            resume();
        }
        Message msg = Message.obtain();
        msg.what = EVENT_OPEN;
        msg.obj = sourceUri;
        handlerQueue.sendMessage(msg);
    }

    @Override
    public void seek(long time) {
        sendEvent(DecodeEvent.EVENT_DECODE, time);
    }

    @Override
    public void onPts(long time) {
        if (time < 0 || (videoInfo.duration > 0 && time > videoInfo.duration)) {
            return;
        }
        handlerQueue.removeMessages(DecodeEvent.EVENT_SEEK);
        sendEvent(DecodeEvent.EVENT_SEEK, time);
    }

    @Override
    public VideoFrame readFrame() {
        return isQueueFull();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return isReady();
    }

    @Override
    protected long getCurrentPts() {
        return isStopped();
    }

    @Override
    public boolean supportsSeek() {
        return decodeCore != null && decodeCore.isReady();
    }

    @Override
    public void onResume() {
        resume();
    }

    @Override
    public void onStop() {
        pause();
    }

    /** Releases the decoder (state 6); nothing is reported after it. */
    @Override
    public void onStart() {
        if (state == 6) {
            return;
        }
        state = 6;
        released = true;
        clearListeners();
        releaseResources();
        if (handlerQueue != null) {
            handlerQueue.release();
        }
        if (decodeCore != null) {
            decodeCore.stop();
            decodeCore = null;
        }
        renderer = null;
    }

    //================================================================================
    // Handler queue
    //================================================================================

    private void sendEvent(int type, long time) {
        DecodeEvent event = DecodeEvent.obtain();
        event.type = type;
        event.time = time;
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = event;
        handlerQueue.sendMessage(msg);
    }

    void handleMessage(Message msg) {
        if (state == 6) {
            return;
        }
        if (msg.what == EVENT_OPEN) {
            openCore((Uri) msg.obj);
            return;
        }
        DecodeEvent event = (DecodeEvent) msg.obj;
        if (event == null || decodeCore == null) {
            return;
        }
        long frameTime = decodeAt(ptsInfo.getPrecisePts(event.time));
        if (event.type == DecodeEvent.EVENT_SEEK && frameTime >= 0) {
            handleEvent(TAG, 7, frameTime);
        }
        if (frameTime >= 0) {
            dispatchPts(frameTime);
        }
    }

    private void openCore(Uri uri) {
        VideoDecodeCore core = VideoDecodeCore.create(context, 2);
        core.setListener(new VideoDecodeCore.DecodeListener() {
            @Override
            public void onError(VideoDecodeCore source, CodecError error) {
                onCoreError(error);
            }
        });
        core.setSource(uri);
        MediaInfo info = core.getMediaInfo();
        if (info instanceof VideoInfo) {
            mediaSource = (VideoInfo) info;
            videoInfo = mediaSource;
            rotation = mediaSource.rotation;
            ptsInfo.setDuration(mediaSource.duration);
        }
        SurfaceTexture texture = isReady();
        if (texture != null) {
            core.setSurfaceTexture(texture);
        }
        decodeCore = core;
        // A failed start reports its error through onCoreError; a source without a video track
        // (the core's isEndOfStream() tells whether it has one) is reported here. The state
        // stays 0 after either.
        if (!core.start()) {
            if (!core.isEndOfStream()) {
                dispatchError(CodecErrors.INIT_ERROR);
            }
            return;
        }
        state = 1;
        handleEvent(TAG, 1, 0);
    }

    private void onCoreError(CodecError error) {
        LogUtil.error(TAG, "decode core error: " + error);
        dispatchError(error);
    }

    /**
     * Renders the frame nearest to pts and returns its time, or -1 when none came.
     */
    private long decodeAt(long pts) {
        VideoDecodeCore core = decodeCore;
        if (lastFramePts < 0 || pts < lastFramePts || pts - lastFramePts > SEEK_DISTANCE) {
            flushDecoder();
            core.seekTo(pts);
        }
        float frameRate = mediaSource.frameRate > 0 ? mediaSource.frameRate : 25f;
        int tolerance = (int) (1000f / frameRate);
        core.setRange(pts, syncMode ? 500 : 50);
        OutputBuffer buffer = core.nextFrame(pts, tolerance);
        if (buffer == null) {
            if (core.isFrameReady()) {
                isEndOfStream();
                if (looping) {
                    lastFramePts = -1;
                }
            }
            return -1;
        }
        lastFramePts = buffer.getPts();
        renderFrame(buffer, renderEnabled);
        lastPts = lastFramePts;
        return lastFramePts;
    }
}
