/*
 * Detects faces in a still bitmap. It trims the bitmap to an even width, copies it to RGB_565,
 * runs the platform detector for up to MAX_FACES faces, and turns each face's midpoint and eye
 * distance into a rect. Bitmaps under 2 pixels on a side, or recycled, give zero faces. The
 * reported size is always the input bitmap's size.
 */
package com.lanrovo.facedetect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect

/**
 * Still-image face detection with Android's media face detector: faces found, their rects in the
 * bitmap's coordinates, and the size that was searched.
 */
object FaceDetectEngine {
    private const val MAX_FACES = 4

    /**
     * faceNum is another name for faceCount, and faceCount always equals faceRects.size.
     */
    class FaceInfo(val faceCount: Int, val faceRects: Array<Rect>, val width: Int, val height: Int) {
        val faceNum: Int get() = faceCount
    }

    @JvmStatic
    fun detectFace(context: Context?, bitmap: Bitmap?): FaceInfo {
        if (bitmap == null || bitmap.isRecycled || bitmap.width < 2 || bitmap.height < 2) {
            return FaceInfo(0, emptyArray(), bitmap?.width ?: 0, bitmap?.height ?: 0)
        }
        // The detector needs RGB_565 and an even width.
        val width = bitmap.width and 1.inv()
        // Clearing the lowest bit drops at most one column on the right: a width of 641 becomes
        // 640.
        val src = if (width == bitmap.width) bitmap else Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.height)
        val rgb = src.copy(Bitmap.Config.RGB_565, false)
        val faces = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
        // count is at most MAX_FACES; unfilled slots stay null and are skipped below.
        val count = android.media.FaceDetector(rgb.width, rgb.height, MAX_FACES).findFaces(rgb, faces)
        val rects = (0 until count).mapNotNull { i ->
            faces[i]?.let { face ->
                val mid = PointF()
                face.getMidPoint(mid)
                val half = face.eyesDistance()
                // Runs one eye distance left, right and up from the midpoint, and 1.5 eye
                // distances down to take in the chin: midpoint (200, 150) with eye distance 40
                // gives Rect(160, 110, 240, 210).
                Rect((mid.x - half).toInt(), (mid.y - half).toInt(), (mid.x + half).toInt(), (mid.y + half * 1.5f).toInt())
            }
        }.toTypedArray()
        // Recycles the RGB_565 working copy once detection is done.
        if (rgb !== src) rgb.recycle()
        return FaceInfo(rects.size, rects, bitmap.width, bitmap.height)
    }

    @JvmStatic
    fun detect(context: Context?, bitmap: Bitmap?): FaceInfo = detectFace(context, bitmap)
}
