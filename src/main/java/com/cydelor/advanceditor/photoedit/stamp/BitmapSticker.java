/*
 * Supplies a Display with a single fixed bitmap, reporting width and height from it and drawing it
 * through an antialiased, filtering paint. clone and copy build a new sticker on the same bitmap
 * and then copy the Display attributes across.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.cydelor.common.ui.editor.Display;

import java.util.Objects;

/**
 * A Display sticker backed by one bitmap. Its size is the bitmap's size.
 */
public class BitmapSticker extends Display {

    private Bitmap bitmap = null;
    private Paint paint = null;

    public BitmapSticker(Context context, Bitmap bitmap) {
        super(context);
        // Null is refused at construction, so the size getters and getBitmap can use the bitmap
        // without checks.
        Objects.requireNonNull(bitmap);
        this.bitmap = bitmap;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public void betterEdge(float f) {
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public BitmapSticker copy() {
        // The new sticker holds the same bitmap reference; copyAttributes carries the rest of the
        // state over.
        BitmapSticker sticker = new BitmapSticker(getContext(), bitmap);
        copyAttributes(BitmapSticker.this, sticker);
        return sticker;
    }
}
