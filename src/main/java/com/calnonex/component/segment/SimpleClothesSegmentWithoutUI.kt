/*
 * Runs segmentClothesBitmap on the IO dispatcher within the given scope, waits for it, and passes
 * the segmented bitmap, the mask held in tmpBitmap and the cloud response to the callback. The Ref
 * holders carry results out of the background job and are read only after await returns.
 */
package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudResponse
import com.cydelor.facesegment.FaceSegmentEngine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun SimpleClothesSegmentWithoutUI(
    coroutineScope: CoroutineScope,
    callback: (Bitmap, Bitmap?, CloudResponse?) -> Unit,
    tmpBitmap: Ref.ObjectRef<Bitmap?>,
    tmpCloudResp: Ref.ObjectRef<CloudResponse?>,
    faceSegmentEngine: FaceSegmentEngine,
    context: Context,
    segmentComponent: SegmentComponent,
    bitmap: Bitmap
) {
    val deferred = coroutineScope.async(Dispatchers.IO) {
        segmentComponent.segmentClothesBitmap(
            context,
            faceSegmentEngine,
            segmentComponent,
            tmpCloudResp,
            bitmap,
            tmpBitmap
        )
    }
    try {
        // A failure inside the job is rethrown here, which skips the callback.
        val segmentedBitmap = deferred.await()
        callback(segmentedBitmap, tmpBitmap.element, tmpCloudResp.element)
    } finally {
        // The engine is released after the callback returns, and also when the job or the callback
        // throws.
        faceSegmentEngine.release()
    }
}
