package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.cydelor.facesegment.FaceSegmentEngine
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.calnonex.component.base.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sky segmentation without a view: the engine's sky route (cloud mode 2) fills [mask], and the source
 * is cut out by it. The callback gets the cut-out, the mask and the engine's result; the engine is
 * released afterwards.
 */
internal suspend fun skySegmentJob(
    callback: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit,
    mask: Bitmap,
    faceSegmentEngine: FaceSegmentEngine,
    context: Context,
    component: SegmentComponent,
    bitmap: Bitmap
) {
    try {
        val result = withContext(Dispatchers.IO) {
            faceSegmentEngine.setCloudEnabled(component.isUseCloud && NetworkUtils.isNetworkAvailable(context))
            faceSegmentEngine.processByCloudMode2(bitmap, mask)
        }
        val segmentedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(segmentedBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(mask, 0f, 0f, paint)
        callback(segmentedBitmap, mask, result)
    } finally {
        faceSegmentEngine.release()
    }
}
