/*
 * Builds a FrameLayout that fills itself with one FaceSegmentView and forwards nearly every public
 * call straight to it. It can also add a MagnifierView overlay on demand and hand it to the
 * segment view. The public names do not always match the delegate: undo calls redo, undoMask calls
 * undo, commitMask calls releaseResources, hitTest calls hasStrokes and getMaskValue calls
 * getStrokeCount. Most calls run on the caller's thread. Only applyKernel with ksize 0 goes
 * through the shared single-thread executor.
 */
package com.cydelor.facesegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;

public class FaceSegmentContainer extends FrameLayout {
    /**
     * Created in the constructor, so it is non-null for every delegating method.
     */
    protected FaceSegmentView segmentView = null;
    /**
     * Stays null until setMagnifierEnabled(true) is first called.
     */
    protected MagnifierView magnifier = null;
    /**
     * The process-wide single-thread executor from BackgroundExecutor, shared with any other code
     * that uses it.
     */
    private ExecutorService executor;
    /**
     * Guards the lazy creation of the magnifier so that concurrent enable calls add at most one
     * overlay.
     */
    private final Object lock;

    public FaceSegmentContainer(Context context) {
        this(context, null);
    }

    public FaceSegmentContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceSegmentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FaceSegmentView.BokehType bt = FaceSegmentView.BokehType.DISK;
        executor = BackgroundExecutor.getInstance().getExecutor();
        lock = new Object();
        // Must run before any public method is used, because every method dereferences segmentView
        // without a null check.
        initSegmentView();
    }

    private void initSegmentView() {
        Context context = getContext();
        segmentView = new FaceSegmentView(context);
        // Added first, so it is the bottom child; a magnifier added later draws above it.
        addView(segmentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The flag goes unchanged to setHideResult, so callers must pass it in the hide-result sense
     * rather than the enabled sense the method name suggests.
     */
    public void setSegmentEnabled(boolean hideResult) {
        segmentView.setHideResult(hideResult);
    }

    public void clearSegment() {
        segmentView.resetSegmentation();
    }

    /**
     * With ksize 0 the task runs asynchronously on the shared executor: it resets the kernel size
     * and replaces the result image with a copy of the mask. In that branch smoothness is ignored.
     * Any other ksize calls applyEffect synchronously on the caller's thread.
     */
    public void applyKernel(int smoothness, final int ksize) {
        if (ksize == 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    segmentView.setKsize(0);
                    // Takes a mutable ARGB_8888 copy, so the result and mask are separate bitmaps
                    // and later edits to one do not alter the other.
                    Bitmap copy = segmentView.getMaskImage().copy(Bitmap.Config.ARGB_8888, true);
                    segmentView.setMaskResultImage(copy);
                    // Uses postInvalidate because this code runs on the executor thread, not the
                    // UI thread.
                    segmentView.postInvalidate();
                    Log.d("singleThreadExecutor",
                            "ksize:" + ksize);
                }
            });
        } else {
            segmentView.applyEffect(smoothness, ksize);
        }
    }

    /**
     * Despite the name, this delegates to the segment view's redo.
     */
    public void undo() {
        segmentView.redo();
    }

    public boolean hitTest(int type) {
        return segmentView.hasStrokes(type);
    }

    /**
     * The overlay is created and wired only once. Disabling does not remove it; it only switches
     * zoom mode off, and re-enabling reuses the same view.
     */
    public void setMagnifierEnabled(boolean enabled) {
        if (enabled) {
            synchronized (this.lock) {
                if (magnifier == null) {
                    magnifier = new MagnifierView(getContext());
                    addView(magnifier, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // Gives the segment view a reference to the overlay it should drive while
                    // zooming.
                    segmentView.setZoomView(magnifier);
                }
            }
        }
        segmentView.setZoomMode(enabled);
    }

    public int getMaskValue(int type) {
        return segmentView.getStrokeCount(type);
    }

    public Bitmap getMaskImg() {
        return segmentView.getMaskImage();
    }

    public Bitmap getMaskResultImg() {
        return segmentView.getMaskResultImage();
    }

    public float getScale() {
        return segmentView.getScale();
    }

    /**
     * Commits by asking the segment view to release its resources; later calls that need those
     * resources depend on what releaseResources leaves behind.
     */
    public void commitMask() {
        segmentView.releaseResources();
    }

    public void setBokehParams(int bokehRadius, FaceSegmentView.BokehType bokehType) {
        segmentView.applyBokeh(bokehRadius, bokehType);
    }

    /**
     * Delegates to the segment view's undo, while undo() above maps to redo.
     */
    public void undoMask() {
        segmentView.undo();
    }

    public Bitmap getResultBitmap() {
        return segmentView.getResultBitmap();
    }

    public void setDrawOptions(boolean coverVisible, boolean needAnim) {
        segmentView.setCoverVisible(coverVisible, needAnim);
    }

    public void setMaskAndResult(Bitmap maskBitmap, Bitmap resultBitmap) {
        segmentView.setMaskBitmaps(maskBitmap, resultBitmap);
    }

    public void setSmoothEnabled(boolean drawing) {
        segmentView.setDrawingState(drawing);
    }

    public void setActionUpListener(FaceSegmentView.ActionUpListener actionUpListener) {
        segmentView.setActionUpListener(actionUpListener);
    }

    public void setAnimColor(int color) {
        segmentView.setAnimColor(color);
    }

    public void setBokehAlpha(float alpha) {
        segmentView.setBokehAlpha(alpha);
    }

    public void setBokehLevel(int radius) {
        segmentView.applyBokehRadius(radius);
    }

    public void setBokehType(FaceSegmentView.BokehType bokehType) {
        segmentView.applyBokehType(bokehType);
    }

    public void setCoverColor(int color) {
        segmentView.setCoverColor(color);
    }

    public void setDaubEnable(boolean enable) {
        segmentView.setDaubEnable(enable);
    }

    public void setDebug(boolean debug) {
        segmentView.setDebug(debug);
    }

    public void setDeleteColor(int color) {
        segmentView.setDeleteColor(color);
    }

    public void setFaceSegmentListener(FaceSegmentView.FaceSegmentListener faceSegmentListener) {
        segmentView.setFaceSegmentListener(faceSegmentListener);
    }

    public void setImage(Bitmap bitmap) {
        segmentView.setImage(bitmap);
    }

    public void setKsize(int ksize) {
        segmentView.setKsize(ksize);
    }

    public void setMaskColor(int color) {
        segmentView.setMaskColor(color);
    }

    public void setMaskImg(Bitmap bitmap) {
        segmentView.setMaskImage(bitmap);
    }

    public void setMaskResultImg(Bitmap bitmap) {
        segmentView.setMaskResultImage(bitmap);
    }

    public void setMode(boolean toForeground) {
        segmentView.setMode(toForeground);
    }

    public void setMoveEnable(boolean enable) {
        segmentView.setMoveEnable(enable);
    }

    public void setOptionMode(boolean optionMode) {
        segmentView.setOptionMode(optionMode);
    }

    public void setPaintColor(int color) {
        segmentView.setPaintColor(color);
    }

    public void setPaintWidth(float paintWidth) {
        segmentView.setPaintWidth(paintWidth);
    }

    public void setUseCloud(boolean useCloud) {
        segmentView.setUseCloud(useCloud);
    }
}
