/*
 * Base for the two MediaCodec decode cores. create picks the callback-driven core on API 24 and
 * above and the polling core otherwise. Each core owns a MediaSourceParser, a BufferEnqueuer that
 * feeds codec input from it, and a BufferDequeuer that holds decoded output. Subclasses assign
 * codecAdapter and implement start, stop and seekTo. setSource must come before start, because
 * start returns false while the parser has no track.
 */
package com.cydelor.codecsdk.mediacodec.decode.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.cydelor.codecsdk.base.bean.MediaInfo;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.listener.CodecListener;
import com.cydelor.codecsdk.base.strategy.CacheStrategy;
import com.cydelor.codecsdk.mediacodec.decode.core.adapter.MediaCodecAdapter;
import com.cydelor.codecsdk.mediacodec.decode.core.queue.BufferDequeuer;
import com.cydelor.codecsdk.mediacodec.decode.core.queue.BufferEnqueuer;
import com.cydelor.codecsdk.mediacodec.decode.core.queue.OutputBuffer;
import com.cydelor.codecsdk.mediacodec.decode.core.source.MediaSourceParser;

@Deprecated
public abstract class VideoDecodeCore {

    public interface DecodeListener extends CodecListener<VideoDecodeCore> {

    }

    public static VideoDecodeCore create(Context context, int type) {
        // 只要支持异步，就优先用异步
        boolean async = Build.VERSION.SDK_INT >= 24;
        return createCore(context, type, async);
    }

    /**
     * @param useAsync true，使用 AsyncVideoDecodeCore；false，使用 SyncVideoDecodeCore
     */
    public static VideoDecodeCore createCore(Context context, int type, boolean useAsync) {
        if (useAsync) {
            return new AsyncVideoDecodeCore(context, type);
        }
        return new SyncVideoDecodeCore(context, type);
    }

    /**
     * May be null; notifyEvent then drops errors.
     */
    protected DecodeListener listener;

    protected final BufferDequeuer frameQueue;
    protected final BufferEnqueuer inputFeeder;
    protected final MediaSourceParser mediaSource;
    /**
     * Not final because each subclass constructor assigns its own adapter; setSurface and isReady
     * use it.
     */
    protected MediaCodecAdapter codecAdapter;

    /**
     * Shared between the decoding thread and callers; setSource sets it when no track is found.
     */
    protected volatile boolean stopped = false;
    /**
     * Batch size used by the polling core whenever it refills an empty queue.
     */
    protected int decodeBatchSize = 5;
    protected String mimeType = "video/";
    protected final Context context;

    VideoDecodeCore(Context context, int type) {
        // The application context is kept so the core does not hold onto a shorter-lived context.
        this.context = context.getApplicationContext();
        this.mediaSource = new MediaSourceParser(this.context, type);
        this.frameQueue = new BufferDequeuer();
        this.inputFeeder = new BufferEnqueuer(mediaSource);
        // Type 1 opens an AAC audio track; any other type passes the "video/" prefix to the
        // parser.
        if (type == 1) {
            mimeType = "audio/mp4a-latm";
        } else {
            mimeType = "video/";
        }
    }

    public void clearQueue() {
        frameQueue.clear();
    }

    public abstract void stop();

    public abstract boolean start();

    public abstract void seekTo(long pts);

    public void setListener(DecodeListener listener) {
        this.listener = listener;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Wraps the texture in a new Surface on each call.
        setSurface(new Surface(surfaceTexture));
    }

    public void setSurface(Surface surface) {
        this.codecAdapter.setSurface(surface);
    }

    public void setAudioEnabled(boolean enabled) {
        this.mediaSource.setApplyRotation(enabled);
    }

    public OutputBuffer nextFrame(long pts, int syncMode) {
        return frameQueue.removeNearest(pts, syncMode);
    }

    public void setRange(long start, long end) {
        // A non-positive end clears the queue instead of waiting, for example setRange(0, 0).
        if (end <= 0) {
            clearQueue();
        } else {
            frameQueue.waitBuffer(start, end);
        }
    }

    public CacheStrategy getCacheStrategy() {
        return frameQueue.getTimeTracker();
    }

    public CacheStrategy getOutputStrategy() {
        return inputFeeder.getTimeTracker();
    }

    public MediaInfo getMediaInfo() {
        return mediaSource.getMediaInfo();
    }

    protected void notifyEvent(CodecError error) {
        if (this.listener != null) {
            this.listener.onError(this, error);
        }
    }

    public void setSource(Uri sourceUri) {
        this.mediaSource.open(sourceUri, mimeType);
        // A source without a track leaves the core stopped.
        this.stopped = !mediaSource.hasTrack();
    }

    public boolean isAsync() {
        return false;
    }

    public boolean isEndOfStream() {
        return mediaSource.hasTrack();
    }

    public boolean isQueueFull() {
        return frameQueue.isEndOfStream();
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isFrameReady() {
        return false;
    }

    public boolean isReady() {
        // Needs both a track and a ready codec; both seekTo implementations do nothing otherwise.
        return mediaSource.hasTrack() && codecAdapter.isCodecReady();
    }

}
