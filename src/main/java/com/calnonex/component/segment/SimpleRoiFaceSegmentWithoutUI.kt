/*
 * Adapts a four-argument result to a three-argument callback, forwarding the first bitmap, the
 * mask and the cloud response while freeing the face image.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudResponse

class SimpleRoiFaceSegmentWithoutUI(
    private val callback: (Bitmap?, Bitmap?, CloudResponse?) -> Unit
) : (Bitmap?, Bitmap?, Bitmap?, CloudResponse?) -> Unit {

    fun onProcess(
        retBmp: Bitmap?,
        faceMaskImg: Bitmap?,
        faceImg: Bitmap?,
        cloudResp: CloudResponse?
    ) {
        // Recycled before the callback, so the caller must not use faceImg afterwards; a null
        // image is skipped.
        faceImg?.recycle()
        callback(retBmp, faceMaskImg, cloudResp)
    }

    override fun invoke(
        retBmp: Bitmap?,
        faceMaskImg: Bitmap?,
        faceImg: Bitmap?,
        cloudResp: CloudResponse?
    ) {
        onProcess(retBmp, faceMaskImg, faceImg, cloudResp)
    }
}
