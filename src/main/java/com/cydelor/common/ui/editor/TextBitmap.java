/*
 * Draws lazily: getBitmap renders once and caches the result in rendered, and getWidth and
 * getHeight read that cache. Each setter clears the cache so the next read redraws. Subclasses
 * change the look through getPadding and drawBackground, which render calls. copy carries over the
 * text, background, gradient settings and placement but not the cache, so the copy renders its own
 * bitmap.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.TypedValue;

/**
 * A line of text drawn white (or in a left-to-right gradient when enabled and both colours
 * parse) over an optional background bitmap stretched to the text box.
 */
public class TextBitmap extends Display {

    private static final float TEXT_SIZE_DP = 24f;

    protected final String text;
    private final Bitmap background;
    protected boolean gradient;
    protected Integer startColor;
    protected Integer endColor;
    /**
     * Null means the next getBitmap must draw again.
     */
    private Bitmap rendered;

    public TextBitmap(Context context, String text, Bitmap background) {
        super(context);
        // Null text becomes empty, and render still gives the bitmap a width of at least 1 px.
        this.text = text == null ? "" : text;
        this.background = background;
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
        rendered = null;
    }

    /** Colours as "#RRGGBB" / "#AARRGGBB"; an unparsable one disables the gradient. */
    public void setGradientColors(String start, String end) {
        // The gradient is used only if both colours parse. Otherwise render falls back to plain
        // white.
        startColor = parse(start);
        endColor = parse(end);
        rendered = null;
    }

    /** Padding around the text, in px. */
    protected int getPadding() {
        return 0;
    }

    /** Draws what lies under the text; the background bitmap here. */
    protected void drawBackground(Canvas canvas, int width, int height) {
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        }
    }

    @Override
    public Bitmap getBitmap() {
        if (rendered == null) {
            rendered = render();
        }
        return rendered;
    }

    @Override
    public int getWidth() {
        // Asking for the size renders the bitmap if it is not yet cached.
        return getBitmap().getWidth();
    }

    @Override
    public int getHeight() {
        return getBitmap().getHeight();
    }

    @Override
    public void betterEdge(float amount) {
    }

    @Override
    public TextBitmap copy() {
        TextBitmap copy = new TextBitmap(getContext(), text, background);
        copy.gradient = gradient;
        copy.startColor = startColor;
        copy.endColor = endColor;
        copyAttributes(this, copy);
        return copy;
    }

    private Bitmap render() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Converts 24 dp to pixels by screen density, so a density of 3 gives 72 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DP,
                getContext().getResources().getDisplayMetrics()));
        paint.setColor(Color.WHITE);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int padding = getPadding();
        // Rounds the text width up, with a floor of 1 px so empty text cannot give a zero-width
        // bitmap. For example, 100.3 px with 8 px padding gives 101 + 16 = 117.
        int textWidth = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int width = textWidth + padding * 2;
        // Spans the font's top (negative) to its bottom, so the height fits any glyph whatever the
        // text.
        int height = Math.max(1, metrics.bottom - metrics.top) + padding * 2;
        if (gradient && startColor != null && endColor != null) {
            // The gradient runs only across the text, from padding to padding + textWidth. CLAMP
            // repeats the end colours outside that span.
            paint.setShader(new LinearGradient(padding, 0, padding + textWidth, 0,
                    startColor, endColor, Shader.TileMode.CLAMP));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is drawn before the text so that the text sits on top.
        drawBackground(canvas, width, height);
        // metrics.top is negative, so the baseline padding - top puts the top of the font box at
        // padding.
        canvas.drawText(text, padding, padding - metrics.top, paint);
        return bitmap;
    }

    protected static Integer parse(String color) {
        if (color == null || color.isEmpty()) {
            return null;
        }
        try {
            // Adds a missing "#", so "FF0000" becomes "#FF0000". Anything parseColor rejects gives
            // null.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
