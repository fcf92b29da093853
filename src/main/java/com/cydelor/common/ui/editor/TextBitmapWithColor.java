/*
 * Replaces TextBitmap's background bitmap, by passing null, with a rectangle in backgroundColor
 * that fills the whole bitmap. The padding is given in dp. render asks getPadding on each draw, so
 * the pixel padding follows the current display density.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/** A TextBitmap over a solid colour box, with the given padding (dp) around the text. */
public class TextBitmapWithColor extends TextBitmap {

    private final String backgroundColor;
    private final int paddingDp;

    public TextBitmapWithColor(Context context, String text, String backgroundColor, int paddingDp) {
        super(context, text, null);
        this.backgroundColor = backgroundColor;
        this.paddingDp = paddingDp;
    }

    @Override
    protected int getPadding() {
        // Rounded to whole pixels, so 8 dp at density 2.625 gives 21 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp,
                getContext().getResources().getDisplayMetrics()));
    }

    /** The box colour; nothing drawn when it is missing or doesn't parse. */
    @Override
    protected void drawBackground(Canvas canvas, int width, int height) {
        // The colour is parsed on every draw. A missing or bad value leaves the box transparent.
        Integer color = parse(backgroundColor);
        if (color != null) {
            Paint paint = new Paint();
            paint.setColor(color);
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    @Override
    public TextBitmapWithColor copy() {
        // Rebuilt from the constructor values, so the copy keeps the box colour and dp padding,
        // and it redraws on its first getBitmap.
        TextBitmapWithColor copy = new TextBitmapWithColor(getContext(), text, backgroundColor, paddingDp);
        copy.gradient = gradient;
        copy.startColor = startColor;
        copy.endColor = endColor;
        copyAttributes(this, copy);
        return copy;
    }
}
