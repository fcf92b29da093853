package com.lanrovo.compoent.cloudalgo.common.face

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.imagetool.BitmapTool
import com.cydelor.rttracker.RTResultFace
import com.cydelor.rttracker.RtTrackerFacade
import com.cydelor.rttracker.TrackFrame

/**
 * Face landmarks and pose of a still photo: the photo goes through the real-time face tracker as
 * one NV21 frame of the size set with setSize.
 */
class FaceDetectTracker(context: Context) {
    private val tracker = RtTrackerFacade(context)
    private var width = 0
    private var height = 0

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun detectFaces(bitmap: Bitmap): RTResultFace {
        val w = if (width > 0) width else bitmap.width
        val h = if (height > 0) height else bitmap.height
        val src = if (w == bitmap.width && h == bitmap.height) bitmap else Bitmap.createScaledBitmap(bitmap, w, h, true)
        val frame = TrackFrame().apply {
            data = BitmapTool.getYuvPixels(src)
            this.width = w
            this.height = h
        }
        return tracker.trackFace(frame)
    }

    fun release() {
        tracker.release()
    }
}
