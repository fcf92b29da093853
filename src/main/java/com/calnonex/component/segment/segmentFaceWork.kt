/*
 * Runs segmentFaceJob on the IO dispatcher and waits for it. It then hands the original crop, the
 * cutout, the mask and the passed-in cloud result to the callback. The engine is owned by this
 * call and released at the end.
 */
package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentEngine
import com.lanrovo.compoent.cloudalgo.common.CloudResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend inline fun segmentFaceWork(
    scope: CoroutineScope,
    crossinline callback: (oriBmp: Bitmap?, resultBmp: Bitmap?, maskBmp: Bitmap?, res: CloudResult?) -> Unit,
    maskImgRef: Ref.ObjectRef<Bitmap?>,
    oriImgRef: Ref.ObjectRef<Bitmap?>,
    cloudResultRef: CloudResult?,
    faceseg: FaceSegmentEngine,
    context: Context,
    manager: SegmentComponent,
    decodeImage: Bitmap,
    useSelectedFace: Boolean,
    needRect: Boolean
) {
    // The job writes oriImgRef and maskImgRef, so the callback reads them only after await
    // returns.
    val deferred = scope.async(Dispatchers.IO) {
        segmentFaceJob(
            context,
            faceseg,
            manager,
            decodeImage,
            maskImgRef,
            useSelectedFace,
            needRect,
            oriImgRef
        )
    }
    try {
        val res = deferred.await()
        callback(
            oriImgRef.element,
            res,
            maskImgRef.element,
            cloudResultRef
        )
    } finally {
        // The engine is released after the callback returns, or when await or the callback throws.
        faceseg.release()
    }
}
