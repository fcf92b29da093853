/*
 * Draws the decoder's frames as an animated Drawable: a FrameState holds the current frame and
 * calls onFrameReady, which invalidates the drawable so that draw paints the latest bitmap scaled
 * into its bounds. started records that start was called and visible mirrors setVisible.
 * Registration with the FrameState, tracked by running, happens only once both hold, and ends on
 * stop or when the drawable is hidden. recycle marks the drawable so that draw paints nothing,
 * then recycles the state.
 */
package com.cydelor.base.rcycleply.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.cydelor.base.rcycleply.RecycleLogger;

public class VideoDrawable extends Drawable implements FrameState.FrameListener, Animatable, KeyedResource {
    private boolean visible = true;
    private FrameState state;
    private boolean boundsDirty;
    private boolean running;
    private boolean recycled;
    private Rect destRect;
    private Paint paint;
    private boolean started;

    public VideoDrawable(Context context, FrameDecoder frameDecoder, Transformation<Bitmap> frameTransformation, int targetWidth, int targetHeight, Bitmap firstFrame) {
        // Builds the FrameState from Glide's singleton together with the decoder, target size,
        // frame transformation and first frame.
        this(new FrameState(com.bumptech.glide.Glide.get(context), frameDecoder, targetWidth, targetHeight, frameTransformation, firstFrame));
    }

    VideoDrawable(FrameState state) {
        Preconditions.checkNotNull(state);
        this.state = state;
    }

    /**
     * Walks up through the drawables that host this one until it reaches a callback that is not a
     * Drawable, such as a View, or null.
     */
    private Drawable.Callback findRootCallback() {
        Drawable.Callback callback;
        for (callback = this.getCallback(); callback instanceof Drawable; callback = ((Drawable) callback).getCallback()) {
        }

        return callback;
    }

    private Rect getDestRect() {
        if (this.destRect == null) {
            this.destRect = new Rect();
        }

        return this.destRect;
    }

    private Paint getPaint() {
        if (this.paint == null) {
            // 2 is Paint.FILTER_BITMAP_FLAG, which gives filtered scaling when a frame is drawn
            // into a rectangle of a different size.
            this.paint = new Paint(2);
        }

        return this.paint;
    }

    private void startRunning(String caller) {
        // The running check avoids registering twice; the invalidate draws the current frame at
        // once.
        if (!this.running) {
            RecycleLogger.log(this, "startRunning from " + caller + ", Util.isOnMainThread() = " + Util.isOnMainThread());
            this.running = true;
            this.state.registerCallback(this);
            this.invalidateSelf();
        }

    }

    private void stopRunning() {
        this.running = false;
        this.state.unregisterCallback(this);
    }

    public void onFrameReady() {
        if (this.started) {
            if (this.visible) {
                // With no root callback, nothing attached can redraw the drawable, so it stops
                // itself and requests one last invalidate.
                if (this.findRootCallback() == null) {
                    this.stop();
                    this.invalidateSelf();
                } else {
                    this.invalidateSelf();
                }
            }
        }
    }

    public Bitmap getCurrentBitmap() {
        return this.state.getCurrentFrame();
    }

    public void draw(Canvas canvas) {
        if (!this.recycled) {
            // The destination rect is recomputed only after a bounds change; Gravity.FILL
            // stretches the intrinsic frame size over the full bounds.
            if (this.boundsDirty) {
                Gravity.apply(Gravity.FILL, this.getIntrinsicWidth(), this.getIntrinsicHeight(), this.getBounds(), this.getDestRect());
                this.boundsDirty = false;
            }

            Bitmap currentFrame = this.state.getCurrentFrame();
            // A frame that has already been recycled is skipped rather than drawn.
            if (currentFrame != null && !currentFrame.isRecycled()) {
                canvas.drawBitmap(currentFrame, null, this.getDestRect(), this.getPaint());
            }

        }
    }

    public int getSize() {
        return this.state.getSize();
    }

    public boolean isRecycled() {
        return this.recycled;
    }

    public int getIntrinsicHeight() {
        return this.state.getHeight();
    }

    public int getIntrinsicWidth() {
        return this.state.getWidth();
    }

    public int getOpacity() {
        // -2 is PixelFormat.TRANSPARENT.
        return -2;
    }

    public void recycle() {
        RecycleLogger.log(this, "recycle " + this + ", " + this.state + ", " + this.state.getDebugInfo());
        // The flag is set first so that draw stops using frames, and then the FrameState is
        // recycled.
        this.recycled = true;
        this.state.recycle();
    }

    public boolean isRunning() {
        return this.running;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.boundsDirty = true;
    }

    public void setAlpha(int alpha) {
        this.getPaint().setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.getPaint().setColorFilter(colorFilter);
    }

    public boolean setVisible(boolean visible, boolean restart) {
        // After recycle, only the base visibility changes. Otherwise a hidden drawable unregisters
        // from the state, and a shown one registers again only if start was called.
        if (this.recycled) {
            return super.setVisible(visible, restart);
        } else {
            Preconditions.checkArgument(!this.recycled, "Cannot change the visibility of a recycled resource. Ensure that you unset the Drawable from your View before changing the View's visibility.");
            this.visible = visible;
            if (!visible) {
                this.stopRunning();
            } else if (this.started) {
                this.startRunning("setVisible");
            }

            return super.setVisible(visible, restart);
        }
    }

    public void start() {
        this.started = true;
        RecycleLogger.log(this, "start " + this.visible);
        if (this.visible) {
            RecycleLogger.log(this, "willStartRunning");
            this.startRunning("start");
        }

    }

    public void stop() {
        RecycleLogger.log(this, "stop");
        // Clearing started means a later setVisible(true) does not resume playback until start is
        // called again.
        this.started = false;
        this.stopRunning();
    }

    public int getKey() {
        return state.getKey();
    }
}
