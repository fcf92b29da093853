/*
 * Decodes video onto a SurfaceTexture that is created detached from any GL context, and exposes
 * one reused VideoFrame that describes the current texture. Construction registers with a decode
 * observer, then builds the texture holder and its frame-available listener. After the first
 * callback, each frame-available callback signals frameSync, which renderFrame asks to delay after
 * releasing each output buffer. Messages reach the decoder on a pooled handler queue through a
 * weak reference. pause and resume destroy and recreate the holder's texture and keep videoFrame's
 * texture id and validity in step.
 */
package com.cydelor.codecsdk.mediacodec.decode;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Message;

import com.cydelor.codecsdk.base.bean.CodecFrame;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.concurrent.FrameSync;
import com.cydelor.codecsdk.base.observer.DecodeObserverRegistry;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueue;
import com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool.HandlerQueuePool;
import com.cydelor.codecsdk.mediacodec.decode.core.queue.OutputBuffer;

import java.lang.ref.WeakReference;

@Deprecated
public final class MediaCodecSurfaceDecoder extends BaseMediaCodecDecoder {

    /**
     * Cleared by the first frame-available callback, so that callback alone is kept from
     * signalling frameSync.
     */
    private volatile boolean firstFrame = true;

    /**
     * One frame object is reused for every output: renderFrame overwrites its size, PTS, rotation
     * and texture id in place, so anyone holding it sees later frames.
     */
    private final VideoFrame videoFrame = new VideoFrame(1, 1, 6);
    private final FrameSync frameSync = new FrameSync(0);

    public MediaCodecSurfaceDecoder(Context context) {
        super(context);
        observer = DecodeObserverRegistry.create("Decode-MediaCodec");
        observer.register(this);
        initSurface();
    }

    //================================================================================
    // 初始化
    //================================================================================

    private void setupFrameListener() {
        // Returns early when a listener is already installed, so repeated setup never stacks
        // listeners.
        if (textureHolder.hasFrameListener()) {
            return;
        }
        textureHolder.setFrameListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // the very first frame-available callback does not signal
                if (!firstFrame) {
                    notifyFrameReady();
                }
                // Cleared after the check rather than before, so only the very first callback is
                // skipped.
                firstFrame = false;
            }
        });
    }

    private void initSurface() {
        if (surfaceTexture == null) {
            // Texture name 0 and then detachFromGLContext leave the SurfaceTexture unbound, so it
            // can be attached to a GL context later; an existing surfaceTexture is reused as is.
            surfaceTexture = new SurfaceTexture(0);
            surfaceTexture.detachFromGLContext();
        }
        // A fresh holder is made on every call and attached to the shared surfaceTexture before
        // the listener is installed on it.
        textureHolder = new SurfaceTextureHolder();
        textureHolder.attach(surfaceTexture);
        setupFrameListener();
    }

    private void notifyFrameReady() {
        if (frameSync != null) {
            frameSync.signal();
        }
    }

    private void releaseTexture() {
        if (textureHolder != null) {
            textureHolder.release();
        }
    }

    private void scheduleFrameDelay(long delay) {
        if (frameSync != null) {
            frameSync.delay(delay);
        }
    }

    //================================================================================
    // Handler
    //================================================================================

    @Override
    public void onSyncModeChanged(boolean sync) {
        super.onSyncModeChanged(sync);
        // Runs after super so that it records the syncMode value the parent has just updated.
        observer.record(syncMode ? "T-同步" : "T-异步");
    }


    @Override
    protected void initHandler() {
        // hashCode gives each decoder instance its own queue name in the pool.
        String name = "Decode-MediaCodec-" + hashCode();
        handlerQueue = HandlerQueuePool.getInstance().obtainQueue(name);
        // The weak reference lets the pooled queue outlive the decoder without keeping it
        // reachable.
        handlerQueue.setCallback(new WeakHandlerCallback(new WeakReference<>(this)));
    }

    private static final class WeakHandlerCallback implements HandlerQueue.HandlerCallback {

        WeakReference<MediaCodecSurfaceDecoder> decoderRef;

        public WeakHandlerCallback(WeakReference<MediaCodecSurfaceDecoder> decoderRef) {
            this.decoderRef = decoderRef;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Once the decoder has been collected, messages are dropped.
            if (decoderRef.get() != null) {
                decoderRef.get().handleMessage(msg);
            }
        }
    }

    @Override
    protected void renderFrame(OutputBuffer buffer, boolean render) {
        // The buffer is released with true before the frame fields are filled in, so the texture
        // id and PTS describe the image just handed to the surface.
        buffer.release(true);
        if (mediaType == 1) {
            // Only for mediaType 1: 250 ms in sync mode, otherwise 1000 / 25 = 40 ms, one frame at
            // 25 fps.
            scheduleFrameDelay(syncMode ? 250L : 1000L / 25);
        }

        // The frame is updated even when render is false; listeners are only notified when it is
        // true.
        videoFrame.updateSize(mediaSource.width, mediaSource.height);
        videoFrame.setPTS(buffer.getPts());
        videoFrame.setRotate(mediaSource.rotation);
        videoFrame.setTextureId(textureHolder.getTextureId());
        videoFrame.setValid(true);
        if (render) {
            notifyFrame(videoFrame);
        }

    }

    @Override
    public void isEndOfStream() {
        // frameSync is signalled before the texture is released, so a waiter on it is woken before
        // the holder goes away.
        notifyFrameReady();
        releaseTexture();
        super.isEndOfStream();
    }

    @Override
    public VideoFrame isQueueFull() {
        return videoFrame;
    }

    @Override
    protected long isStopped() {
        CodecFrame currentFrame = videoFrame;
        // Returns the last rendered PTS, or -100 while the frame is invalid, as after pause until
        // the next renderFrame.
        if (currentFrame != null && currentFrame.isValid()) {
            return currentFrame.getPTS();
        }
        return -100L;
    }

    @Override
    public SurfaceTexture isReady() {
        if (textureHolder == null) {
            return null;
        }
        return textureHolder.getSurfaceTexture();
    }

    @Override
    public void resume() {
        if (textureHolder == null) {
            return;
        }
        // State 0 is the torn-down state left by pause; recreating the texture changes its id, so
        // videoFrame is refreshed.
        if (textureHolder.state == 0) {
            textureHolder.create();
            textureHolder.start();
            videoFrame.setTextureId(textureHolder.getTextureId());
        }

    }

    @Override
    public void pause() {
        if (textureHolder == null) {
            return;
        }
        // Zeroing the id and marking the frame invalid stop consumers from using a destroyed
        // texture, and make isStopped report -100.
        if (textureHolder.state != 0) {
            textureHolder.destroy();
            textureHolder.stop();
            videoFrame.setTextureId(0);
            videoFrame.setValid(false);
        }
    }

    @Override
    public void flushDecoder() {
        // Resets only the texture holder; frameSync and videoFrame keep their state.
        if (textureHolder != null) {
            textureHolder.reset();
        }
    }
}
