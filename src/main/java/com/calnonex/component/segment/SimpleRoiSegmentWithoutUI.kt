/*
 * Turns a five-argument segmentation result into a four-argument callback whose third bitmap is a
 * crop, at the received rect, of the bitmap given at construction; the incoming rgbBitmap is
 * ignored.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap
import android.graphics.Rect
import com.lanrovo.compoent.cloudalgo.common.CloudResponse

class SimpleRoiSegmentWithoutUI(
    private val bitmap: Bitmap,
    private val callback: (Bitmap?, Bitmap?, Bitmap?, CloudResponse?) -> Unit
) : (Bitmap?, Bitmap?, Bitmap?, Rect?, CloudResponse?) -> Unit {
    fun onProcess(
        retBmp: Bitmap?,
        smoothImg: Bitmap?,
        rgbBitmap: Bitmap?,
        rectF: Rect?,
        cloudResp: CloudResponse?
    ) {
        // A missing rect, an empty source or an empty rect falls back to the whole construction
        // bitmap.
        if (rectF == null || bitmap.width <= 0 || bitmap.height <= 0
            || rectF!!.width() <= 0 || rectF!!.height() <= 0) {
            callback(retBmp, smoothImg, bitmap, cloudResp)
            return
        }
        // For rect (10, 20, 110, 70) this gives a 100x50 crop starting at x 10, y 20.
        val resultBitmap = Bitmap.createBitmap(bitmap, rectF!!.left, rectF!!.top,
            rectF!!.width(), rectF!!.height())
        callback(retBmp, smoothImg, resultBitmap, cloudResp)
    }

    override fun invoke(
        retBmp: Bitmap?,
        smoothImg: Bitmap?,
        rgbBitmap: Bitmap?,
        rectF: Rect?,
        cloudResp: CloudResponse?
    ) {
        onProcess(retBmp, smoothImg, rgbBitmap, rectF, cloudResp)
    }
}
