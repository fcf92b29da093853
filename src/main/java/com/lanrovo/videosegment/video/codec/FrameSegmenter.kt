package com.lanrovo.videosegment.video.codec

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.imagetool.BitmapTool
import com.cydelor.portraitsegment.SelfieMaskSegmenter

/**
 * Cuts the person out of one frame with the on-device portrait segmenter: the callback gets the
 * frame, its mask (the frame's size; alpha and gray both the person's confidence) and a state
 * (0 done, -1 failed).
 */
object FrameSegmenter {
    const val STATE_OK = 0
    const val STATE_FAILED = -1
    private const val MASK_SIZE = 256

    fun segmentWithoutUI(context: Context, bitmap: Bitmap, callback: (Bitmap?, Bitmap?, Int) -> Unit) {
        val mask = segment(bitmap)
        callback(bitmap, mask, if (mask != null) STATE_OK else STATE_FAILED)
    }

    /** The frame's mask, or null when the segmenter gives none. */
    fun segment(bitmap: Bitmap): Bitmap? {
        val segmenter = SelfieMaskSegmenter()
        return try {
            val gray = ByteArray(MASK_SIZE * MASK_SIZE)
            if (!segmenter.segmentBitmap(bitmap, 0, gray, 0)) return null
            val small = Bitmap.createBitmap(MASK_SIZE, MASK_SIZE, Bitmap.Config.ARGB_8888)
            val px = IntArray(MASK_SIZE * MASK_SIZE) { i ->
                val g = gray[i].toInt() and 0xff
                (g shl 24) or (g shl 16) or (g shl 8) or g
            }
            small.setPixels(px, 0, MASK_SIZE, 0, 0, MASK_SIZE, MASK_SIZE)
            Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
        } finally {
            segmenter.release()
        }
    }

    /** The frame with the mask's alpha applied: what lies outside the person turns transparent. */
    fun applyMask(frame: Bitmap, mask: Bitmap): Bitmap {
        val out = frame.copy(Bitmap.Config.ARGB_8888, true)
        val w = out.width
        val h = out.height
        val m = if (mask.width == w && mask.height == h) mask else Bitmap.createScaledBitmap(mask, w, h, true)
        val fp = IntArray(w * h)
        val mp = IntArray(w * h)
        out.getPixels(fp, 0, w, 0, 0, w, h)
        m.getPixels(mp, 0, w, 0, 0, w, h)
        for (i in fp.indices) {
            val a = (mp[i] ushr 24) * (fp[i] ushr 24) / 255
            fp[i] = (a shl 24) or (fp[i] and 0xffffff)
        }
        out.setPixels(fp, 0, w, 0, 0, w, h)
        return out
    }

    /** The mask as gray bytes (one per pixel), the form kept in the segment cache. */
    fun maskToGray(mask: Bitmap): ByteArray = BitmapTool.getGrayPixels(mask)
}
