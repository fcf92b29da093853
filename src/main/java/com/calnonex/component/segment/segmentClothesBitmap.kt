/*
 * Segments clothing with the face engine into the mask held by tmpBitmap, then draws the source
 * through a mutable copy of that mask to produce a cutout of the same size with a transparent
 * background. Unlike segmentBitmap, it does no smoothing or cropping. The cloud response is
 * written to the cloudResp holder, and tmpBitmap.element must be non-null after segmentation for
 * the copy to succeed.
 */
package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.lanrovo.compoent.cloudalgo.common.CloudResponse
import com.cydelor.facesegment.FaceSegmentEngine
import com.calnonex.component.base.utils.NetworkUtils
import kotlin.jvm.internal.Ref

internal suspend fun SegmentComponent.segmentClothesBitmap(
    context: Context,
    faceSegmentEngine: FaceSegmentEngine,
    component: SegmentComponent,
    cloudResp: Ref.ObjectRef<CloudResponse?>,
    bitmap: Bitmap,
    tmpBitmap: Ref.ObjectRef<Bitmap?>
): Bitmap {
    val useCloud = NetworkUtils.isNetworkAvailable(context)
    // Cloud processing is used only if the component allows it and a network is available.
    faceSegmentEngine.setCloudEnabled(component.isUseCloud && useCloud)
    // 执行分割
    cloudResp.element = faceSegmentEngine.segmentClothes(bitmap, tmpBitmap.element)

    // 裁剪需要的部分
    val maskBitmap = tmpBitmap.element!!.copy(Bitmap.Config.ARGB_8888, true)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val segmentedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(segmentedBitmap)
    canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    canvas.drawBitmap(bitmap, 0f, 0f, paint) // 底图：原图
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) // 混合模式：取交集
    canvas.drawBitmap(maskBitmap, 0f, 0f, paint) // 蒙层
    return segmentedBitmap
}
