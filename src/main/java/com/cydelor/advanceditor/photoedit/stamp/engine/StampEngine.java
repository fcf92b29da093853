/*
 * Keeps the stamps in photo pixel coordinates, so the same rectangles serve the preview, dragging
 * and the saved result. drawOverlay scales them into the view, and handleTouch maps touches back
 * through the inverse of the image placement and the display matrix. apply() draws the stamps onto
 * a copy of the photo. Only the active stamp, the one added last, can be dragged or outlined;
 * commitActiveStamp releases it but keeps it drawn.
 */
package com.cydelor.advanceditor.photoedit.stamp.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.photoedit.PhotoEditEngine;
import com.cydelor.advanceditor.photoedit.widget.stickenhance.StickerEnhanceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine of the stamp panel: the stamps put on the photo, each at a place and size in photo
 * pixels. The active (last added) stamp can be dragged while the stamps are editable.
 */
public class StampEngine extends PhotoEditEngine {

    /**
     * What was stamped, for the usage events.
     */
    public static class StampInfo {
        public String stampName;

        public void clear() {
            stampName = null;
        }
    }

    private static class Stamp {
        final Bitmap bitmap;
        /**
         * Mutable, so dragging moves the stamp in place.
         */
        final RectF rect;

        Stamp(Bitmap bitmap, RectF rect) {
            this.bitmap = bitmap;
            this.rect = rect;
        }
    }

    private final StampInfo stampInfo = new StampInfo();
    private final List<Stamp> stamps = new ArrayList<>();
    private Stamp active;
    private boolean editable = true;
    /**
     * Whether the active stamp's orange outline is drawn.
     */
    private boolean selected;
    private boolean touching;
    private float lastX;
    private float lastY;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StampEngine(Context context, EditBaseListener listener) {
        super(context, listener);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.rgb(255, 140, 0));
    }

    public StampInfo getStampInfo() {
        return stampInfo;
    }

    public Point getDisplaySize() {
        return new Point(viewWidth, viewHeight);
    }

    /**
     * Puts a stamp in the middle of the photo, a third of its shorter side wide.
     */
    public boolean addStamp(Bitmap bitmap) {
        Bitmap photo = getCurrentImage();
        if (bitmap == null || photo == null) {
            return false;
        }
        // Example: a 1200x900 photo gives a side of 300. A 600x400 stamp then scales by 0.5 to
        // 300x200 and lands at 450,350 to 750,550.
        float side = Math.min(photo.getWidth(), photo.getHeight()) / 3f;
        float scale = side / Math.max(bitmap.getWidth(), bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float cx = photo.getWidth() / 2f;
        float cy = photo.getHeight() / 2f;
        // The new stamp replaces the active one. The earlier stamp stays in the list but can no
        // longer be dragged.
        active = new Stamp(bitmap, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2));
        stamps.add(active);
        selected = true;
        return true;
    }

    public boolean addEnhanceStamp(StickerEnhanceItem item) {
        return item != null && addStamp(item.getBitmap());
    }

    public void setStampEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasActiveStamp() {
        return active != null;
    }

    public void commitActiveStamp() {
        active = null;
        selected = false;
    }

    public boolean isHandlingTouch() {
        return touching;
    }

    public void beginTouch() {
        touching = true;
    }

    /**
     * Photo pixels per view pixel, and the photo's place in the view.
     */
    private Matrix viewToImage() {
        Bitmap photo = getCurrentImage();
        Matrix m = new Matrix();
        if (photo == null) {
            return m;
        }
        RectF rect = getImageRect(photo);
        Matrix toView = new Matrix();
        // Maps photo pixels onto the image's place in the view, then through the display matrix.
        // The inverse takes a touch back to photo pixels. Without a photo, the identity is
        // returned.
        toView.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()), rect, Matrix.ScaleToFit.FILL);
        toView.postConcat(displayMatrix);
        toView.invert(m);
        return m;
    }

    /**
     * Drags the active stamp; true while a touch that began on it goes on.
     */
    public boolean handleTouch(MotionEvent event) {
        // With nothing to drag, the touch flag is cleared so that isHandlingTouch stops reporting
        // a drag.
        if (!editable || active == null) {
            touching = false;
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        viewToImage().mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the press falls inside the active stamp.
                touching = active.rect.contains(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    // Moves by the change since the previous event, measured in photo pixels after
                    // the display matrix is undone.
                    active.rect.offset(p[0] - lastX, p[1] - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = touching;
                touching = false;
                // Reports whether this touch was a drag, so the caller can treat it as consumed.
                return was;
            default:
                break;
        }
        lastX = p[0];
        lastY = p[1];
        // Once shown, the outline stays; only setSelected or commitActiveStamp hides it.
        selected = touching || selected;
        return touching;
    }

    @Override
    protected void drawOverlay(Canvas canvas, RectF imageRect) {
        Bitmap photo = getCurrentImage();
        if (showOriginal || photo == null) {
            return;
        }
        // A single factor, view width over photo width, scales both axes.
        float s = imageRect.width() / photo.getWidth();
        // Stamps are drawn in the order they were added, so later ones cover earlier ones.
        for (Stamp stamp : stamps) {
            RectF r = new RectF(imageRect.left + stamp.rect.left * s, imageRect.top + stamp.rect.top * s,
                    imageRect.left + stamp.rect.right * s, imageRect.top + stamp.rect.bottom * s);
            canvas.drawBitmap(stamp.bitmap, null, r, bitmapPaint);
            if (stamp == active && selected && editable) {
                canvas.drawRect(r, borderPaint);
            }
        }
    }

    /**
     * The photo with the stamps drawn on it becomes the result.
     */
    public void apply() {
        Bitmap photo = getCurrentImage();
        // Without stamps the result is left as it was.
        if (photo == null || stamps.isEmpty()) {
            return;
        }
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        for (Stamp stamp : stamps) {
            // The rectangles are already in photo pixels, so they are drawn without scaling.
            canvas.drawBitmap(stamp.bitmap, null, stamp.rect, bitmapPaint);
        }
        setResultBitmap(out);
    }
}
