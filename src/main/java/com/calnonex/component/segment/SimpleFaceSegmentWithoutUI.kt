/*
 * Adapts a four-argument segmentation result into a three-argument callback by dropping the first
 * bitmap and forwarding the mask, face image and cloud response unchanged.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudResponse

class SimpleFaceSegmentWithoutUI(
    private val callback: (Bitmap?, Bitmap?, CloudResponse?) -> Unit
) : (Bitmap?, Bitmap?, Bitmap?, CloudResponse?) -> Unit {

    fun onProcess(
        retBmp: Bitmap?,
        faceMaskImg: Bitmap?,
        faceImg: Bitmap?,
        cloudResp: CloudResponse?
    ) {
        callback(faceMaskImg, faceImg, cloudResp)
    }

    /**
     * Lets the object be passed wherever a four-argument function is expected.
     */
    override fun invoke(
        retBmp: Bitmap?,
        faceMaskImg: Bitmap?,
        faceImg: Bitmap?,
        cloudResp: CloudResponse?
    ) {
        onProcess(retBmp, faceMaskImg, faceImg, cloudResp)
    }
}
