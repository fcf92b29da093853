/*
 * Copies indicator style attributes from a layout's AttributeSet into the given IndicatorOptions
 * and uses fixed defaults for any attribute that is not set. When attrs is null, the options are
 * left unchanged.
 */
package com.cydelor.edit.save.view.indicator.option;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.cydelor.edit.StyleableRes;
import com.cydelor.edit.save.view.indicator.utils.IndicatorUtils;

/**
 * Read style config from layout xml.
 */
public class IndicatorStyleReader {

    public static void applyStyleAttributes(Context context, AttributeSet attrs, IndicatorOptions style) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.indicator);

            // The value read from indicatorMode is the one passed to setMode below, whatever the
            // variable name says.
            int normalColor = a.getInt(StyleableRes.indicatorMode, 0);
            int slideMode = a.getInt(StyleableRes.indicatorSlideMode, 0);
            int normalColorDef = Color.parseColor("#6C6D72");
            int selectedColorDef = Color.parseColor("#8C18171C");
            int normalColorInt = a.getColor(StyleableRes.indicatorNormalColor, normalColorDef);
            int selectedColorInt = a.getColor(StyleableRes.indicatorSelectedColor, selectedColorDef);
            int shape = a.getInt(StyleableRes.indicatorShape, 0);
            float space = a.getDimension(StyleableRes.indicatorSpace,
                    IndicatorUtils.dp2px(8.0F));
            style.setNormalColor(normalColorInt);
            style.setSelectedColor(selectedColorInt);
            style.setShape(shape);
            style.setSlideMode(slideMode);
            style.setMode(normalColor);
            // Both slider widths are twice the configured space, so the 8dp default space gives
            // sliders of twice that size.
            style.setSliderWidth(2 * space, 2 * space);
            // Recycling returns the TypedArray to the shared pool, so it must not be read after
            // this call.
            a.recycle();
        }
    }
}
