/*
 * Wraps one fixed bitmap: its width and height are the bitmap's own, and edge smoothing does
 * nothing.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;

/** A display showing one ready bitmap, at the bitmap's size. */
public class BitmapDisplay extends Display {

    private final Bitmap bitmap;

    public BitmapDisplay(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void betterEdge(float amount) {
    }

    @Override
    public BitmapDisplay copy() {
        BitmapDisplay display = new BitmapDisplay(getContext(), bitmap);
        copyAttributes(this, display);
        return display;
    }
}
