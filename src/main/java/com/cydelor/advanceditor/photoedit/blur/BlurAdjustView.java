/*
 * Draws a white outline of the area the blur keeps sharp at the view's size, and builds a matching
 * mask at the photo's size. Both use the same proportions, so the outline and the mask cover the
 * same part of the photo.
 */
package com.cydelor.advanceditor.photoedit.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows over the photo which area the blur keeps sharp: 0 off, 1 radial (a circle in the
 * middle), 2 linear (a band across the middle).
 */
public class BlurAdjustView extends View {

    private int blurType = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlurAdjustView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
        // Type 0 hides the view, and onDraw has nothing to draw for it.
        setVisibility(blurType == 0 ? GONE : VISIBLE);
        invalidate();
    }

    public int getBlurType() {
        return blurType;
    }

    public boolean isBlurOpen() {
        return blurType != 0;
    }

    /**
     * The area kept sharp, opaque on a transparent bitmap of the photo's size.
     */
    public android.graphics.Bitmap getMask(int width, int height) {
        android.graphics.Bitmap mask = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.WHITE);
        // Every type but 2, 0 included, gets the circle mask.
        if (blurType == 2) {
            // Band from 35% to 65% of the height: a photo 1000 px tall keeps rows 350 to 650
            // sharp.
            canvas.drawRect(0, height * 0.35f, width, height * 0.65f, fill);
        } else {
            // Radius is 30% of the shorter side: a 1200 by 800 photo gets a 240 px circle centered
            // at (600, 400).
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) * 0.3f, fill);
        }
        return mask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (blurType == 1) {
            // Uses the view's own size, with the same proportions as getMask.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) * 0.3f, paint);
        } else if (blurType == 2) {
            canvas.drawLine(0, h * 0.35f, w, h * 0.35f, paint);
            canvas.drawLine(0, h * 0.65f, w, h * 0.65f, paint);
        }
    }
}
