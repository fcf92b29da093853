package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cydelor.advanceditor.editbase.util.DensityUtil;

/**
 * A seek bar over the hues: its progress picks a colour, shown in its thumb.
 */
public class ColorSeekBar extends AppCompatSeekBar {

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(360);
    }

    private int colorOf(int progress) {
        if (progress <= 0) {
            return Color.WHITE;
        }
        if (progress >= getMax()) {
            return Color.BLACK;
        }
        return Color.HSVToColor(new float[]{progress * 360f / getMax(), 0.8f, 0.95f});
    }

    /**
     * The colour at a progress as "#rrggbb": white at the start, black at the end.
     */
    public String getColorAt(int progress) {
        return String.format("#%06x", colorOf(progress) & 0xffffff);
    }

    public Drawable createThumb(Context context, int progress) {
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        int size = DensityUtil.dpToPx(context, 20);
        thumb.setSize(size, size);
        thumb.setColor(colorOf(progress));
        thumb.setStroke(DensityUtil.dpToPx(context, 2), Color.GRAY);
        return thumb;
    }
}
