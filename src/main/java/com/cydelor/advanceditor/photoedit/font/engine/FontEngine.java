/*
 * Draws one line of white, shadowed text in the chosen typeface at the centre of the photo, both
 * on the preview and in the saved result. A Session started with begin() supplies a default text.
 * Drawing needs renderEnabled and a text, and showing the original hides the text. The text size
 * is a tenth of the image width on both paths, so the preview and the result match.
 */
package com.cydelor.advanceditor.photoedit.font.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.photoedit.PhotoEditEngine;
import com.cydelor.advanceditor.photoedit.StringRes;

/**
 * Engine of the font panel: draws the text in the chosen typeface over the middle of the photo.
 */
public class FontEngine extends PhotoEditEngine {

    private Typeface typeface = Typeface.DEFAULT;
    private boolean renderEnabled;
    private boolean originalMode;
    private int fontIndex = -1;
    private String text;
    private final Session session = new Session();

    /**
     * The text editing session of the panel.
     */
    public class Session {
        private boolean active;

        public void begin() {
            active = true;
            if (text == null) {
                text = context.getString(StringRes.fontDefaultText);
            }
        }

        public boolean isActive() {
            return active;
        }
    }

    public FontEngine(Context context, EditBaseListener listener) {
        super(context, listener);
    }

    public Session getSession() {
        return session;
    }

    public void setRenderEnabled(boolean enabled) {
        renderEnabled = enabled;
    }

    public void setTypeface(Typeface typeface) {
        // A null typeface leaves the current one in place.
        if (typeface != null) {
            this.typeface = typeface;
        }
    }

    public void setOriginalMode(boolean original) {
        originalMode = original;
        setShowOriginal(original);
    }

    public void setFontIndex(int index) {
        fontIndex = index;
    }

    /**
     * The typeface is ready once the session has its text.
     */
    public boolean isFontReady(String selectedText) {
        // A non-null argument replaces the text before the check, so this call also sets what is
        // drawn.
        if (selectedText != null) {
            text = selectedText;
        }
        return session.isActive() && text != null;
    }

    private Paint textPaint(float imageWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4f, 0, 2f, Color.BLACK);
        // With centred alignment, the x passed to drawText is the middle of the text and y is its
        // baseline. A 1000 px wide image gives 100 px text.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(imageWidth / 10f);
        return paint;
    }

    @Override
    protected void drawOverlay(Canvas canvas, RectF imageRect) {
        if (renderEnabled && !originalMode && text != null) {
            canvas.drawText(text, imageRect.centerX(), imageRect.centerY(), textPaint(imageRect.width()));
        }
    }

    @Override
    public boolean canApply() {
        return renderEnabled && text != null && getCurrentImage() != null;
    }

    /**
     * The photo with the text drawn on it.
     */
    @Override
    public Bitmap getResult() {
        // Without render, text or photo, the base engine's result is returned.
        if (!canApply()) {
            return super.getResult();
        }
        Bitmap current = getCurrentImage();
        Bitmap out = current.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawText(text, out.getWidth() / 2f, out.getHeight() / 2f, textPaint(out.getWidth()));
        return out;
    }
}
