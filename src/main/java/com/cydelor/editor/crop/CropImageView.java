/*
 * Shows a bitmap scaled to fit and centred in the view, shades the area outside a crop window and
 * outlines the window. The window is stored in bitmap pixels, so every draw and every touch
 * rebuilds the bitmap-to-view matrix, and touches are mapped back through its inverse. A drag that
 * starts near a corner resizes from that corner, one that starts inside moves the window, and both
 * keep it inside the bitmap. setImageBitmap resets the window to the whole bitmap; with a fixed
 * ratio, the window is reshaped whenever the bitmap, the ratio or the flag changes.
 */
package com.cydelor.editor.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo with a crop window over it. The window is kept in photo pixels: dragging inside
 * moves it, dragging near a corner resizes it, and a fixed aspect ratio keeps its shape.
 */
public class CropImageView extends View {

    /**
     * Radius for grabbing a corner, converted to bitmap pixels on each touch.
     */
    private static final float TOUCH_SLOP_DP = 24f;

    private Bitmap bitmap;
    private final RectF cropRect = new RectF();
    private boolean fixedAspectRatio = false;
    private int aspectX = 1;
    private int aspectY = 1;
    private final Matrix imageToView = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    /**
     * Corner index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right; -1 means the drag
     * moves the whole window.
     */
    private int dragCorner = -1;
    private boolean dragging;
    /**
     * Last touch point in bitmap pixels; each move applies the difference from it.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3f);
        border.setColor(Color.WHITE);
        shade.setColor(Color.argb(140, 0, 0, 0));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            applyAspect();
        }
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        applyAspect();
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        // Non-positive values keep the previous ratio, which also keeps a zero divisor out of
        // applyAspect.
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
        }
        applyAspect();
        invalidate();
    }

    /**
     * With a fixed ratio, the window becomes the largest one of that ratio inside the photo,
     * centred on where it was.
     */
    private void applyAspect() {
        if (bitmap == null || !fixedAspectRatio) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float ratio = (float) aspectX / aspectY;
        // Example: a 1000x800 bitmap at 1:1 first tries 1000x1000; the height exceeds 800, so the
        // window becomes 800x800.
        float cw = w;
        float ch = cw / ratio;
        if (ch > h) {
            ch = h;
            cw = ch * ratio;
        }
        // The centre is clamped so the window stays inside the bitmap; in the 800x800 example, x
        // is clamped to 400..600, and a centre of 500 gives 100..900.
        float cx = Math.max(cw / 2, Math.min(w - cw / 2, cropRect.centerX()));
        float cy = Math.max(ch / 2, Math.min(h - ch / 2, cropRect.centerY()));
        cropRect.set(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
    }

    /**
     * The crop window in photo pixels.
     */
    public RectF getTransformRectF() {
        return new RectF(cropRect);
    }

    private void updateMatrix() {
        imageToView.reset();
        if (bitmap != null) {
            // CENTER scales uniformly so the whole bitmap fits, centred; the view size is read at
            // each call.
            imageToView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, imageToView, paint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF window = new RectF(cropRect);
        imageToView.mapRect(image);
        imageToView.mapRect(window);
        Path outside = new Path();
        // Even-odd filling leaves out the area where the two rectangles overlap, so only the image
        // outside the window is shaded.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addRect(window, Path.Direction.CW);
        canvas.drawPath(outside, shade);
        canvas.drawRect(window, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateMatrix();
        Matrix viewToImage = new Matrix();
        imageToView.invert(viewToImage);
        float[] p = {event.getX(), event.getY()};
        viewToImage.mapPoints(p);
        // mapRadius(1) of the inverse gives bitmap pixels per view pixel; e.g. 24 dp at density 2
        // is 48 view px, or 96 bitmap px for a bitmap shown at half size.
        float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density * viewToImage.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
                dragCorner = -1;
                // When several corners are in reach, the last matching index wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(corners[i][0] - p[0], corners[i][1] - p[1]) < slop) {
                        dragCorner = i;
                    }
                }
                // A touch outside both the window and the corners leaves dragging false, so moves
                // are ignored but the events are still consumed.
                dragging = dragCorner >= 0 || cropRect.contains(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    move(p[0] - lastX, p[1] - lastY);
                    invalidate();
                }
                break;
            // Up, cancel and any other action end the drag.
            default:
                dragging = false;
                dragCorner = -1;
                break;
        }
        // Updated after every event, including down, so the first move's delta is measured from
        // the touch-down point.
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    private void move(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (dragCorner < 0) {
            // The delta is clamped so the moved window stays inside the bitmap; e.g. a left edge
            // at 50 with dx -80 moves by -50.
            dx = Math.max(-cropRect.left, Math.min(w - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(h - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        boolean left = dragCorner == 0 || dragCorner == 2;
        boolean top = dragCorner == 0 || dragCorner == 1;
        // The smallest side is a tenth of the bitmap's shorter side, e.g. 80 for a 1000x800
        // bitmap.
        float minSide = Math.min(w, h) / 10f;
        if (left) {
            cropRect.left = Math.max(0, Math.min(cropRect.right - minSide, cropRect.left + dx));
        } else {
            cropRect.right = Math.min(w, Math.max(cropRect.left + minSide, cropRect.right + dx));
        }
        // The height follows the new width and is clamped at the bitmap edge, then the width is
        // recomputed from that height; e.g. at 16:9, a width of 800 needs 450, and if only 300
        // fits, the width becomes about 533.
        if (fixedAspectRatio) {
            float ch = cropRect.width() * aspectY / aspectX;
            if (top) {
                cropRect.top = Math.max(0, cropRect.bottom - ch);
            } else {
                cropRect.bottom = Math.min(h, cropRect.top + ch);
            }
            float cw = cropRect.height() * aspectX / aspectY;
            if (left) {
                cropRect.left = cropRect.right - cw;
            } else {
                cropRect.right = cropRect.left + cw;
            }
        } else if (top) {
            // In free mode the dragged horizontal edge moves by dy, staying inside the bitmap and
            // at least minSide from the opposite edge.
            cropRect.top = Math.max(0, Math.min(cropRect.bottom - minSide, cropRect.top + dy));
        } else {
            cropRect.bottom = Math.min(h, Math.max(cropRect.top + minSide, cropRect.bottom + dy));
        }
    }
}
