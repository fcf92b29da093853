/*
 * Hosts one draggable video view inside a crop rectangle reported by the overlay and turns
 * timeline events into playback control. onTextureUpdate sizes the video so it covers the crop
 * rectangle along one axis and overflows along the other, and it records in fillHorizontal which
 * axis may be dragged. The gesture listener moves the view along that axis only and clamps it so
 * the crop rectangle stays covered. onLayout remembers the view's centred origin, so
 * getClipPadding can report the drag offset and setClipPadding can restore it.
 * getThumbnailClipArea turns the current position into a normalised region of the frame.
 */
package com.cydelor.edit.videocrop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cydelor.common.utils.DensityUtils2;
import com.cydelor.common.utils.LogUtil;

/**
 * Contains the adjustable video crop view.
 */
public class VideoCropLayout extends FrameLayout
        implements PlayStateListener, ProgressListener, Refreshable, TextureUpdateListener {
    private static final String TAG = "VideoCropLayout";
    /**
     * Unit rectangle in normalised frame coordinates, meaning the whole frame. Callers only ever
     * get copies, so the shared constant is not mutated.
     */
    private static final RectF DEFAULT_CLIP_AREA = new RectF(0f, 0f, 1f, 1f);

    /**
     * Adjustable video view.
     */
    private VideoCropView videoView;

    /**
     * Touch event handler.
     */
    private GestureDetector gestureDetector;

    private boolean touchDisabled;
    private int touchAction;

    /**
     * Raw video frame dimensions.
     */
    private int videoWidth = 640;
    private int videoHeight = 576;
    /**
     * Crop rectangle in this layout's pixel coordinates, as last reported to onTextureUpdate. It
     * stays empty until then.
     */
    private final RectF cropBounds = new RectF();
    private final Rect clipViewport = new Rect();

    /**
     * Raw frame area to extract region.
     */
    private final RectF clipArea = new RectF();
    /**
     * Drag offset waiting to be reapplied on the next layout once the video view is visible. It is
     * cleared after use.
     */
    private final PointF clipPadding = new PointF();

    /**
     * Drags the video view inside the crop bounds.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // The distance values are the finger movement reversed, so subtracting them
                    // from the position makes the view follow the finger.
                    float sX = videoView.getX();
                    float sY = videoView.getY();
                    LogUtil.d(TAG, "onScroll---x " + distanceX + ", y=" + distanceY + ", sX=" + sX + ", sY=" + sY
                            + ", " + fillHorizontal);

                    // Only one axis can be dragged: the vertical one when fillHorizontal is set,
                    // because the video then overflows the crop vertically, and the horizontal one
                    // otherwise.
                    if (fillHorizontal) {
                        if (distanceY > 0) {
                            // An upward move is clamped so the view's bottom edge stops at the
                            // crop bottom. For example, with sY -50, height 400 and crop bottom
                            // 300, a distanceY of 80 would put the bottom at 270, so distanceY
                            // becomes 50 and the bottom lands exactly on 300.
                            if (sY + videoView.getHeight() - distanceY < cropBounds.bottom) {
                                distanceY = sY + videoView.getHeight() - cropBounds.bottom;
                            }
                        } else {
                            // A downward move is clamped so the view's top edge never goes below
                            // the crop top.
                            if (sY - distanceY > cropBounds.top) {
                                distanceY = sY - cropBounds.top;
                            }
                        }
                        videoView.setY(sY - distanceY);
                    } else {
                        // The same clamping applies horizontally. A leftward drag stops when the
                        // view's right edge reaches the crop right edge, and a rightward drag
                        // stops when its left edge reaches the crop left edge.
                        if (distanceX > 0) {
                            if (sX - distanceX + videoView.getWidth() < cropBounds.right) {
                                distanceX = sX + videoView.getWidth() - cropBounds.right;
                            }
                        } else {
                            if (sX - distanceX > cropBounds.left) {
                                distanceX = sX - cropBounds.left;
                            }
                        }
                        videoView.setX(sX - distanceX);
                    }
                    // Marks the position as chosen by the user, so onLayout stops overwriting the
                    // origin.
                    userAdjusted = true;
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    videoView.togglePlayback();
                    return true;
                }
            };
    private int scrollBase = 0;
    private float originX;
    private float originY;
    private boolean userAdjusted;
    private boolean paddingApplied;
    /**
     * True when the video matches the crop width and overflows vertically. onTextureUpdate sets
     * it.
     */
    private boolean fillHorizontal = true;

    public VideoCropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        scrollBase = 0;
        DensityUtils2.dp2px(getContext(), 40.0F);
        // The view stays hidden until onTextureUpdate has given it a size.
        videoView = new VideoCropView(getContext());
        videoView.setVisibility(View.GONE);
        addView(videoView);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        LogUtil.d(TAG, "onClipStateChanged=" + isPlaying + ", isEnabled=" + videoView.isEnabled());

        // A true report clicks the video view once and disables it, so further true reports do
        // nothing. A later false report re-enables the view, seeks to the clip start and resumes.
        if (isPlaying && videoView.isEnabled()) {
            videoView.performClick();
            videoView.setEnabled(false);
        } else if (!isPlaying) {
            videoView.setEnabled(true);
            videoView.seekToClipStartAndResume();
        }
    }

    @Override
    public void onTextureUpdate(int maskWidth, int maskHeight, Rect cropArea) {
        cropBounds.set(cropArea);
        // Mapping the frame onto the mask with CENTER scaling keeps its aspect ratio, so vRatio is
        // the frame's own width-to-height ratio.
        RectF videoBounds = new RectF(0f, 0f, videoWidth, videoHeight);
        RectF maskBounds = new RectF(0f, 0f, maskWidth, maskHeight);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(videoBounds, maskBounds, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(videoBounds);
        LogUtil.d(TAG, "Crop view bounds=" + cropArea + ", video bounds=" + videoBounds);
        float vRatio = videoBounds.width() / videoBounds.height();
        float bRatio = cropArea.width() * 1f / (cropArea.height());
        LogUtil.d(TAG, "Crop video layout done. v ratio=" + vRatio + ", b ratio=" + bRatio);
        FrameLayout.LayoutParams videoLayout = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        // Centring on both axes makes the starting position show the middle of the frame.
        videoLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        int w;
        int h;

        // The video is scaled to cover the crop rectangle. When it is relatively wider, it takes
        // the crop height and overflows sideways; otherwise it takes the crop width and overflows
        // vertically. For example, a 640x576 frame (ratio about 1.11) with a 300x300 crop gives
        // 333x300 and horizontal dragging.
        if (vRatio >= bRatio) {
            w = (int) (cropArea.height() * vRatio);
            h = cropArea.height();
            fillHorizontal = false;
            videoLayout.width = w;
            videoLayout.height = h;
            LogUtil.d(TAG, "Fill vertical. w=" + w + ", width=" + maskWidth);
        } else {
            w = cropArea.width();
            h = (int) (cropArea.width() / vRatio);
            fillHorizontal = true;
            videoLayout.width = w;
            videoLayout.height = h;
            LogUtil.d(TAG, "Fill horizontal. h=" + h + ", height=" + maskHeight);
        }

        LogUtil.d(TAG, "Crop video bounds. w=" + w + ", h=" + h + ", padding=" + clipPadding);
        videoView.setLayoutParams(videoLayout);
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {
        LogUtil.d(TAG, "Clip play done.");
        videoView.pauseForSeek();
    }

    @Override
    public void onProgress(long clipStart, long clipEnd) {
        LogUtil.d(TAG, "Clip bounds, start=" + clipStart + ", end=" + clipEnd);
        videoView.setClipRange(clipStart, clipEnd);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false tells the parent this view did not handle the event.
        if (touchDisabled) {
            return false;
        }
        // Every event goes only to the gesture detector. Because super is not called, child views
        // never receive touches, and returning true keeps the rest of each gesture coming here.
        gestureDetector.onTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int lastAction = touchAction;
                break;
        }
        return true;
    }

    public RectF getClipArea() {
        // Always the full frame area.
        return new RectF(DEFAULT_CLIP_AREA);
    }

    public PointF getClipPadding() {
        // Offset of the dragged view from its centred origin. Passing it back to setClipPadding
        // restores this position after the view is rebuilt.
        return new PointF(originX - videoView.getX(), originY - videoView.getY());
    }

    public long getClipStart() {
        return videoView.getClipStart();
    }

    public RectF getThumbnailClipArea() {
        if (fillHorizontal) {
            // Visible part of the view, as fractions of its height. For example, view y 50, height
            // 400, crop top 100 and crop height 300 give a top of 0.125 and a bottom of 0.875.
            float sY = (cropBounds.top - videoView.getY()) / videoView.getHeight();
            RectF area = new RectF(0f, sY, 1f, sY + cropBounds.height() / videoView.getHeight());
            return area;
        } else {
            // Horizontal counterpart: the visible span as a fraction of the view width.
            float sX = (cropBounds.left - videoView.getX()) / videoView.getWidth();
            RectF scale = new RectF(sX, 0f, sX + cropBounds.width() / videoView.getWidth(), 1f);
            return scale;
        }
    }

    public boolean isClipEdited() {
        // Either a drag or a changed time range counts as an edit.
        return userAdjusted || videoView.hasClipChanged();
    }

    public void startPlayback() {
        videoView.release();
    }

    public void pausePlayback() {
        videoView.onPause();
    }

    public void stopPlayback() {
        videoView.onResume();
    }

    public void toggleClipPlayback() {
        videoView.performClickIfPlaying();
    }

    public void resetClipPlayback() {
        videoView.performClickIfPaused();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.d(TAG, "On layout. left=" + left + ", top=" + top + ", right=" + right + ",bottom="
                + bottom + ", " + (videoView.getVisibility() == VISIBLE));
        LogUtil.d(TAG, "On layout. Crop X=" + videoView.getX() + ", Y=" + videoView.getY());

        // The origin is the gravity-centred position. It is captured only while neither a drag nor
        // a restored padding has moved the view.
        if (!userAdjusted && !paddingApplied) {
            originX = videoView.getX();
            originY = videoView.getY();
        }

        // Pending padding is applied only once the view is visible, then cleared so later layouts
        // do not shift the view again.
        if (clipPadding.length() > 0 && videoView.getVisibility() == VISIBLE) {
            videoView.setX(originX - clipPadding.x);
            videoView.setY(originY - clipPadding.y);
            clipPadding.set(0, 0);
            paddingApplied = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.d(TAG, "Size changed. w=" + w + ", h=" + h);
    }

    public void setClipRange(long start, long end) {
        videoView.setInitialRange(start, end);
    }

    public void setVideoSize(int width, int height) {
        // Non-positive sizes are ignored, and the previous size (or the 640x576 default) is kept.
        if (width <= 0 || height <= 0) {
            return;
        }

        videoWidth = width;
        videoHeight = height;
        // Once the overlay has reported its crop rectangle, the video is sized again for the new
        // aspect ratio.
        if (!cropBounds.isEmpty()) {
            Rect area = new Rect();
            cropBounds.round(area);
            onTextureUpdate(getWidth(), getHeight(), area);
        }
        requestLayout();
    }

    public void setClipArea(RectF area) {
        clipArea.set(area);
        // The given area is stored, but the video view is always handed the full frame.
        videoView.setClipArea(new RectF(DEFAULT_CLIP_AREA));
        requestLayout();
    }

    public void setClipPadding(PointF padding) {
        clipPadding.set(padding);
    }

    public void setTextureUpdateListener(CropListener listener) {
        videoView.setTextureUpdateListener(listener);
    }

    public void setVideoSource(String path) {
        videoView.setVideoSource(path);
    }

    public void setVideoStatusListener(VideoStatusListener statusListener) {
        videoView.setVideoStatusListener(statusListener);
    }
}
