/*
 * An image view whose onDraw checks the current drawable before drawing. The check only applies to
 * a BitmapDrawable. Any other drawable, and no drawable at all, draw through the normal
 * AppCompatImageView path.
 */
package com.cydelor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Skips drawing when the BitmapDrawable's bitmap is null or recycled.
 */
open class SafeImageView : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {
        // Non-bitmap drawables become null here, so they bypass the check below.
        val drawable = if (getDrawable() is BitmapDrawable) {
            getDrawable() as BitmapDrawable
        } else {
            null
        }
        // Bitmap missing or recycled
        if (drawable != null && (drawable.bitmap == null || drawable.bitmap.isRecycled)) {
            // Skipping super leaves the image out of this frame; the background, which View.draw
            // paints before onDraw, is unaffected.
            return
        }
        super.onDraw(canvas)
    }
}
