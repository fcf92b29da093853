/*
 * Converts a rectangle to a left, top, width, height float array, or returns null when the
 * rectangle is missing or has zero width or height.
 */
package com.cydelor.slideplayersdk.util;

import android.graphics.RectF;

public final class RectUtil {
    private static final RectF sRegionRectF = new RectF(0f, 0f, 1f, 1f);

    public static float[] toFloatArray(RectF rectf) {
        if (rectf == null || rectf.width() == 0f || rectf.height() == 0f) {
            return null;
        }
        return new float[]{rectf.left, rectf.top, rectf.width(), rectf.height()};
    }
}
