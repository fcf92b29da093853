/*
 * Runs segmentBitmap on the IO dispatcher inside the given scope, suspends until it finishes, then
 * hands the callback the segmented bitmap together with the smooth mask, raw mask, crop rect and
 * cloud response held in the Ref holders. Those Ref.ObjectRef arguments act as out-parameters
 * shared with the background job, so they are read only after the await.
 */
package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.lanrovo.compoent.cloudalgo.common.CloudResponse
import com.cydelor.facesegment.FaceSegmentEngine
import com.calnonex.component.base.component.segment.KSizeLevel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun runSimpleSegmentWithoutUI(
    coroutineScope: CoroutineScope,
    callback: (Bitmap, Bitmap?, Bitmap?, Rect?, CloudResponse?) -> Unit,
    smoothMaskBitmap: Ref.ObjectRef<Bitmap?>,
    tmpMaskBitmap: Ref.ObjectRef<Bitmap?>,
    rectF: Ref.ObjectRef<Rect?>,
    cloudResp: Ref.ObjectRef<CloudResponse?>,
    faceSegmentEngine: FaceSegmentEngine,
    context: Context,
    segmentComponent: SegmentComponent,
    bitmap: Bitmap,
    kernel: Int,
    kSizeLevel: KSizeLevel,
    smoothLevel: Int,
    croped: Boolean
) {
    val deferred = coroutineScope.async(Dispatchers.IO) {
        segmentComponent.segmentBitmap(
            context,
            faceSegmentEngine,
            segmentComponent,
            cloudResp,
            bitmap,
            tmpMaskBitmap,
            kernel,
            kSizeLevel,
            smoothMaskBitmap,
            smoothLevel,
            croped,
            rectF
        )
    }
    try {
        // await rethrows any failure from the job, so the callback is then skipped and only the
        // finally block runs.
        val segmentedBitmap = deferred.await()
        callback(
            segmentedBitmap, smoothMaskBitmap.element, tmpMaskBitmap.element, rectF.element,
            cloudResp.element
        )
    } finally {
        // The engine is released after the callback returns, or when the job or the callback throws.
        faceSegmentEngine.release()
    }
}
