/*
 * Gives a line height as font descent minus the negative ascent.
 */
package com.calnonex.component.base

import android.text.TextPaint

fun TextPaint.getTextHeight(): Float{
    return this.fontMetrics.descent - this.fontMetrics.ascent
}
