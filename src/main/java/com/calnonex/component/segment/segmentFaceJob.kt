/*
 * Runs the face segmentation engine on an image, then cuts the face out by masking the image with
 * the bitmap in maskImgRef. When needRect is set, the cutout is cropped to the mask's content
 * bounds after the component expands them, and the matching crop of the source goes into
 * oriImgRef.
 */
package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.cydelor.facesegment.FaceSegmentEngine
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.NetUtils
import kotlin.jvm.internal.Ref

internal inline fun segmentFaceJob(
    context: Context,
    faceseg: FaceSegmentEngine,
    manager: SegmentComponent,
    decodeImage: Bitmap,
    maskImgRef: Ref.ObjectRef<Bitmap?>,
    useSelectedFace: Boolean,
    needRect: Boolean,
    oriImgRef: Ref.ObjectRef<Bitmap?>
): Bitmap {
    val isUseCloud = NetUtils.isNetConnected(context)
    // Cloud processing is enabled only if the component allows it and the network is connected at
    // call time.
    faceseg.setCloudEnabled(manager.isUseCloud && isUseCloud)
    faceseg.processByCloud(decodeImage, maskImgRef.element, useSelectedFace)

    val w = decodeImage.width
    val h = decodeImage.height

    // maskImgRef must hold a bitmap once processing ends, or the !! throws.
    val maskImg = maskImgRef.element!!
    val arrayMaskImg = maskImg.copy(Bitmap.Config.ARGB_8888, true)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var segmentResultImg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val orderCanvas = Canvas(segmentResultImg)
    orderCanvas.drawFilter = PaintFlagsDrawFilter(0, 3)
    orderCanvas.drawBitmap(decodeImage, 0f, 0f, paint)
    // DST_IN scales the drawn image by the mask's alpha: at alpha 255 a pixel is kept, at 0 it
    // becomes transparent, and at 128 its alpha is halved.
    paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
    orderCanvas.drawBitmap(arrayMaskImg, 0f, 0f, paint)

    if (needRect) {
        val maskRect = BitmapUtils.getContentRect(arrayMaskImg)
        // 扩展一定空间尺寸
        manager.expandRect(arrayMaskImg.width, arrayMaskImg.height, maskRect)
        if (maskRect.width() > 0 && maskRect.height() > 0) {
            val finalMaskImg = Bitmap.createBitmap(
                segmentResultImg, maskRect.left, maskRect.top, maskRect.width(), maskRect.height()
            )
            segmentResultImg.recycle()
            oriImgRef.element = Bitmap.createBitmap(
                decodeImage, maskRect.left, maskRect.top, maskRect.width(), maskRect.height()
            )
            segmentResultImg = finalMaskImg
        } else {
            // With an empty content rect, the source image itself is returned and oriImgRef keeps
            // its previous value.
            segmentResultImg = decodeImage
        }
    } else {
        oriImgRef.element = decodeImage
    }
    return segmentResultImg
}
