/*
 * Converts dp to whole pixels with the system density, rounding to the nearest value; e.g. 8 dp at
 * density 2.75 gives 22.
 */
package com.cydelor.edit.save.view.indicator.utils;

import android.content.res.Resources;

/** Unit conversion for the page indicator. */
public final class IndicatorUtils {
    private IndicatorUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
}
