/*
 * Draws a translucent mask with a bordered transparent hole over the video and reports the hole's
 * bounds. On each size change it asks the provider for the crop rectangle. Only if the rectangle
 * differs does it store it and pass a copy, with the new size, to the callback. The inner mask
 * view draws from that stored rectangle.
 */
package com.cydelor.edit.videocrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.edit.DimenRes;
import com.cydelor.edit.EditResourceIds;

/**
 * Display crop region.
 */
public class VideoCropOverlay extends FrameLayout {

    private final Rect cropRect = new Rect();

    private int borderInset;
    private CropRectProvider areaProvider;

    private TextureUpdateListener overlayCallback;

    public VideoCropOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupOverlay();
    }

    private void setupOverlay() {
        borderInset = (int) (getResources().getDimension(DimenRes.cropOverlayInset));
        // Mask and border view.
        addView(new CropMaskView(getContext()), generateDefaultLayoutParams());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The provider must be set before the first size change, because it is used here without a
        // null check.
        Rect area = areaProvider.getCropRect(w, h);

        // An equal rectangle triggers no callback, so the listener only hears about real changes.
        if (!cropRect.equals(area)) {
            cropRect.set(area);
            LogUtil.d("VideoCropOverlay", "Crop region bounds=" + cropRect);

            if (overlayCallback != null) {
                // Callback with data copy.
                overlayCallback.onTextureUpdate(w, h, new Rect(cropRect));
            }
        }
    }

    public void setVideoCropAreaProvider(CropRectProvider provider) {
        areaProvider = provider;
    }

    public void setVideoOverlayCallback(TextureUpdateListener listener) {
        overlayCallback = listener;
    }

    private class CropMaskView extends View {

        /**
         * Mask for clipping source.
         */
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint();

        public CropMaskView(Context context) {
            super(context);
            borderPaint.setColor(getResources().getColor(EditResourceIds.editDisabledColor));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(5f);
            maskPaint.setColor(getResources().getColor(EditResourceIds.editHintColor));
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Rect pos = cropRect;
            // Inside an offscreen layer composited at alpha 162 of 255, the crop rectangle is
            // drawn first. With SRC_OUT, the full-size fill then keeps colour only where nothing
            // was drawn, so the crop rectangle becomes a transparent hole and everything around it
            // is tinted.
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 162, Canvas.ALL_SAVE_FLAG);
            canvas.drawRect(pos, maskPaint);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            canvas.restore();
            // Border.
            canvas.drawRect(pos.left + borderInset, pos.top + borderInset,
                    pos.right - borderInset, pos.bottom - borderInset, borderPaint);
        }
    }
}
