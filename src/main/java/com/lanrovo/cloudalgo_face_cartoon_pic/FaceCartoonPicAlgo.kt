package com.lanrovo.cloudalgo_face_cartoon_pic

import android.content.Context
import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoApiManager
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult

/**
 * Face cartoon picture: sends the photo to the face-cartoon service and returns the cartoon image.
 * firstStyle picks the service's first style; isFree marks a free (non-VIP) call.
 */
object FaceCartoonPicAlgo {
    const val PATH = "algo/v1/pic/faceCartoon"

    fun process(context: Context?, bitmap: Bitmap?, firstStyle: Boolean, isFree: Boolean): CloudAlgoResult? =
        CloudAlgoApiManager.getInstance().process(
            CloudFaceCartoonPicAlgoApiManager.getInstance().getHost(),
            PATH,
            bitmap,
            mapOf("style" to if (firstStyle) "0" else "1", "free" to isFree.toString())
        )
}

/** The callers' other name of the face cartoon entry. */
typealias FaceCartoonPicApi = FaceCartoonPicAlgo
