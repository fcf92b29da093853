package com.cydelor.base.rcycleply.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The playing state of one VideoDrawable: asks its FrameDecoder for a frame, keeps the latest as the
 * current frame, tells the registered drawables, and asks for the next one after the decoder's
 * frame duration. Frames are requested only while at least one listener is registered. Runs on the
 * main thread; the decoder answers on its own thread and is handed back to the main one.
 */
public class FrameState implements KeyedResource {

    /** A drawable that redraws when a new frame is current. */
    public interface FrameListener {
        void onFrameReady();
    }

    /** Receives a decoded frame (on the decoder's thread); extra is unused and may be null. */
    public interface ResourceCallback {
        void onResourceReady(Bitmap frame, Object extra);
    }

    private final Glide glide;
    private final FrameDecoder frameDecoder;
    private final int targetWidth;
    private final int targetHeight;
    private final Transformation<Bitmap> frameTransformation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FrameListener> listeners = new ArrayList<>();
    private Bitmap firstFrame;
    private Bitmap currentFrame;
    private boolean running;
    private boolean loading;
    private boolean recycled;

    private final Runnable loadNext = new Runnable() {
        @Override
        public void run() {
            loadNextFrame();
        }
    };

    public FrameState(Glide glide, FrameDecoder frameDecoder, int targetWidth, int targetHeight,
                      Transformation<Bitmap> frameTransformation, Bitmap firstFrame) {
        this.glide = glide;
        this.frameDecoder = frameDecoder;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.frameTransformation = frameTransformation;
        this.firstFrame = firstFrame;
    }

    public void registerCallback(FrameListener listener) {
        if (recycled) {
            throw new IllegalStateException("Cannot subscribe to a cleared frame state");
        }
        if (listeners.contains(listener)) {
            return;
        }
        boolean start = listeners.isEmpty();
        listeners.add(listener);
        if (start) {
            running = true;
            loadNextFrame();
        }
    }

    public void unregisterCallback(FrameListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            running = false;
            handler.removeCallbacks(loadNext);
        }
    }

    private void loadNextFrame() {
        if (!running || loading || recycled) {
            return;
        }
        loading = true;
        frameDecoder.requestFrame(new ResourceCallback() {
            @Override
            public void onResourceReady(final Bitmap frame, Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFrameReady(frame);
                    }
                });
            }
        });
    }

    private void onFrameReady(Bitmap frame) {
        loading = false;
        if (recycled) {
            return;
        }
        currentFrame = frame;
        frameDecoder.setCurrentBitmap(frame);
        for (FrameListener listener : new ArrayList<>(listeners)) {
            listener.onFrameReady();
        }
        if (running) {
            // getSize is the decoder's frame duration in ms.
            frameDecoder.advance();
            handler.postDelayed(loadNext, Math.max(0, frameDecoder.getSize()));
        }
    }

    /** The latest decoded frame, or the first frame until one is decoded. */
    public Bitmap getCurrentFrame() {
        return currentFrame != null ? currentFrame : firstFrame;
    }

    /** Bytes held: the video file and one frame. */
    public int getSize() {
        return frameDecoder.getFileSize() + (firstFrame == null ? 0 : Util.getBitmapByteSize(firstFrame));
    }

    public int getWidth() {
        return firstFrame != null ? firstFrame.getWidth() : targetWidth;
    }

    public int getHeight() {
        return firstFrame != null ? firstFrame.getHeight() : targetHeight;
    }

    public void recycle() {
        listeners.clear();
        running = false;
        recycled = true;
        handler.removeCallbacks(loadNext);
        frameDecoder.clear();
        if (firstFrame != null) {
            glide.getBitmapPool().put(firstFrame);
            firstFrame = null;
        }
        currentFrame = null;
    }

    public String getDebugInfo() {
        return "key=" + getKey() + " running=" + running + " listeners=" + listeners.size()
                + " frame=" + frameDecoder.getFrameIndex() + " recycled=" + recycled;
    }

    @Override
    public int getKey() {
        return frameDecoder instanceof KeyedResource ? ((KeyedResource) frameDecoder).getKey() : System.identityHashCode(frameDecoder);
    }
}
