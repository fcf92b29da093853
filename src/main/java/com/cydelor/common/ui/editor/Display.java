package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Something placed on the photo editor's canvas (sticker, time stamp, text): its bitmap, size
 * and placement matrix. copy() duplicates it; copyAttributes carries the placement over.
 */
public abstract class Display implements Cloneable {

    private final Context context;
    private final Matrix matrix = new Matrix();

    public Display(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Placement on the canvas. */
    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Bitmap getBitmap();

    /** Smooths the edges by the given amount, where the display supports it. */
    public abstract void betterEdge(float amount);

    public abstract Display copy();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    protected static void copyAttributes(Display from, Display to) {
        to.matrix.set(from.matrix);
    }
}
