/*
 * Adapts a five-argument segmentation result to a four-argument callback by dropping the crop rect
 * and forwarding the three bitmaps and the cloud response in order.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap
import android.graphics.Rect
import com.lanrovo.compoent.cloudalgo.common.CloudResponse

class SimpleSegmentWithoutUI(
    private val callback: (Bitmap?, Bitmap?, Bitmap?, CloudResponse?) -> Unit
) : (Bitmap?, Bitmap?, Bitmap?, Rect?, CloudResponse?) -> Unit {
    fun onProcess(
        retBmp: Bitmap?,
        smoothImg: Bitmap?,
        rgbBitmap: Bitmap?,
        rectF: Rect?,
        cloudResp: CloudResponse?
    ) {
        // Nothing is copied or recycled here; each bitmap goes to the callback as received.
        callback(retBmp, smoothImg, rgbBitmap, cloudResp)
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
