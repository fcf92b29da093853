/*
 * Segments a bitmap with the face engine, optionally smooths the mask, and draws the source
 * through it to give a cutout with a transparent background, optionally cropped to its content.
 * The cloud response, smoothed mask and crop rect are written into the Ref holders. The caller's
 * tmpMaskBitmap element is handed to the engine and must be non-null afterwards, since later steps
 * dereference it with !!.
 */
package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import com.lanrovo.compoent.cloudalgo.common.CloudResponse
import com.cydelor.facesegment.FaceSegmentEngine
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.NetworkUtils
import kotlin.jvm.internal.Ref

internal suspend fun SegmentComponent.segmentBitmap(
    context: Context,
    faceSegmentEngine: FaceSegmentEngine,
    component: SegmentComponent,
    cloudResp: Ref.ObjectRef<CloudResponse?>,
    bitmap: Bitmap,
    tmpMaskBitmap: Ref.ObjectRef<Bitmap?>,
    kernel: Int,
    kSizeLevel: KSizeLevel,
    smoothMaskBitmap: Ref.ObjectRef<Bitmap?>,
    smoothLevel: Int,
    croped: Boolean,
    rectF: Ref.ObjectRef<Rect?>
): Bitmap {
    val useCloud = NetworkUtils.isNetworkAvailable(context)
    // Cloud processing is enabled only when the component allows it and a network is available
    // right now.
    faceSegmentEngine.setCloudEnabled(component.isUseCloud && useCloud)

    // 执行分割
    if (component.segmentConfig == null) {
        // Without a segment config the kernel argument is ignored and 1 is used instead.
        cloudResp.element =
            faceSegmentEngine.processWithFallback(bitmap, tmpMaskBitmap.element, 1)
    } else {
        cloudResp.element =
            faceSegmentEngine.processWithFallback(bitmap, tmpMaskBitmap.element, kernel)
    }

    // 对蒙版进行平滑处理
    if (kSizeLevel != KSizeLevel.NONE) {
        // The computed blur size is stored on the component as a side effect before it is used.
        component.pendingKsize = component.getSmoothBlurKsize(bitmap, kSizeLevel)
        smoothMaskBitmap.element = faceSegmentEngine.smoothBlurImage(
            tmpMaskBitmap.element,
            smoothLevel,
            2,
            component.pendingKsize
        )
    } else {
        // With no smoothing the mask is copied into a mutable ARGB_8888 bitmap, so
        // smoothMaskBitmap never refers to the same object as tmpMaskBitmap.
        smoothMaskBitmap.element = tmpMaskBitmap.element!!.copy(Bitmap.Config.ARGB_8888, true)
    }

    // 裁剪需要的部分
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val segmentedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(segmentedBitmap)
    canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    canvas.drawBitmap(bitmap, 0f, 0f, paint) // 底图：原图
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) // 混合模式：取交集
    // The mask is drawn unscaled at the origin, so it must match the source size; with DST_IN a
    // mask alpha of 0 leaves the pixel transparent and 255 keeps it.
    canvas.drawBitmap(smoothMaskBitmap.element!!, 0f, 0f, paint) // 蒙层

    var retBitmap = segmentedBitmap
    if (croped) {
        // 裁剪出目标最小矩形 Bitmap
        rectF.element = BitmapUtils.getContentRect(retBitmap)
        component.expandRect(
            smoothMaskBitmap.element!!.width, smoothMaskBitmap.element!!.height, rectF.element!!
        )
        // An empty content rect returns the uncropped source, with rectF left holding that empty
        // rect.
        if (rectF.element!!.width() <= 0 || rectF.element!!.height() <= 0) {
            return bitmap
        }
        retBitmap = Bitmap.createBitmap(
            retBitmap, rectF.element!!.left, rectF.element!!.top,
            rectF.element!!.width(), rectF.element!!.height()
        )
        segmentedBitmap.recycle() // 回收掉无意义的 Bitmap
    }
    return retBitmap
}
