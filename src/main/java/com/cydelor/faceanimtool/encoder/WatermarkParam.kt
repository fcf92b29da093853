/*
 * Describes a watermark by drawable resource name or file path, with its placement stored as
 * fractions of the frame size. setRectInfo turns a pixel placement into these fractions, and
 * getWatermarkRect turns them back into pixels for a given texture size. getWatermarkMatrix builds
 * a transform from that area to the unit square. getWatermarkBitmap loads the image, trying the
 * resource before the file.
 */
package com.cydelor.faceanimtool.encoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

data class WatermarkParam(
    var identifier: String? = null,
    var filePath: String? = null,
    var normalizeArea: RectF = RectF()
) : Parcelable {

    fun findDrawableIdentifier(context: Context, identifier: String?): Int {
        // Returns 0 for a null name; getIdentifier also returns 0 when no drawable has that name.
        identifier ?: return 0
        return context.resources.getIdentifier(identifier, "drawable", context.packageName)
    }

    fun isValid(): Boolean {
        // Either source makes it valid; getWatermarkBitmap falls back to filePath.
        return !identifier.isNullOrEmpty() || !filePath.isNullOrEmpty()
    }

    /**
     * Maps x to (x - left) / width, and y likewise, so the normalized area lands on 0..1. With
     * area (0.1,0.2,0.6,0.7) and a 100x200 texture, the scale is 2 and the translation is -0.2 and
     * -0.4, sending 0.1 to 0 and 0.6 to 1; the texture size cancels out.
     */
    fun getWatermarkMatrix(texW: Int, texH: Int): Matrix {
        val scaleX = normalizeArea.width()
        val scaleY = normalizeArea.height()
        val rectWidth = texW * scaleX
        val rectHeight = texH * scaleY
        val transX = normalizeArea.left * texW
        val transY = normalizeArea.top * texH
        val matrix = Matrix()
        matrix.postScale(texW / rectWidth, texH / rectHeight)
        matrix.postTranslate(-(transX / rectWidth), -(transY / rectHeight))
        return matrix
    }

    /**
     * The same area on a 100x200 texture gives a 50x100 rect offset by 10,40, i.e. (10,40,60,140),
     * with each value truncated toward zero.
     */
    fun getWatermarkRect(texW: Int, texH: Int): Rect {
        val scaleX = normalizeArea.width()
        val scaleY = normalizeArea.height()
        val rectWidth = texW * scaleX
        val rectHeight = texH * scaleY
        val transX = normalizeArea.left * texW
        val transY = normalizeArea.top * texH
        val rect = Rect(0, 0, rectWidth.toInt(), rectHeight.toInt())
        rect.offset(transX.toInt(), transY.toInt())
        return rect
    }

    /**
     * The inverse of getWatermarkRect: left 10, top 40 and size 50x100 in a 100x200 video give
     * (0.1,0.2,0.6,0.7).
     */
    fun setRectInfo(left: Int, top: Int, srcWidth: Int, srcHeight: Int, videoWidth: Int, videoHeight: Int) {
        val normLeft = left / videoWidth.toFloat()
        val normTop = top / videoHeight.toFloat()
        val normRight = normLeft + srcWidth / videoWidth.toFloat()
        val normBottom = normTop + srcHeight / videoHeight.toFloat()
        normalizeArea.set(normLeft, normTop, normRight, normBottom)
    }

    fun getWatermarkBitmap(context: Context): Bitmap {
        val watermarkRes = findDrawableIdentifier(context, identifier)
        // The resource wins when it resolves and decodes. Otherwise the file is tried, and if
        // neither yields a bitmap, a blank 1x1 bitmap is returned.
        val sourceBitmap = (if (watermarkRes != 0) BitmapFactory.decodeResource(context.resources, watermarkRes) else null)
            ?: filePath?.let { BitmapFactory.decodeFile(it) }
            ?: return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val srcRect = Rect(0, 0, sourceBitmap.width, sourceBitmap.height)
        val desRect = Rect(srcRect)
        // Shrinks the destination by one pixel on each side, so the copy leaves an undrawn 1-pixel
        // border around the image.
        desRect.inset(1, 1)

        val watermarkBitmap = Bitmap.createBitmap(sourceBitmap.width, sourceBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(watermarkBitmap)
        canvas.drawBitmap(sourceBitmap, srcRect, desRect, null)
        // The source is recycled once it has been copied, so only the returned bitmap remains
        // usable.
        sourceBitmap.recycle()
        return watermarkBitmap
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(filePath)
        parcel.writeParcelable(normalizeArea, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatermarkParam> {
        override fun createFromParcel(parcel: Parcel): WatermarkParam {
            return WatermarkParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable<RectF>(WatermarkParam::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<WatermarkParam?> {
            return arrayOfNulls(size)
        }
    }
}
