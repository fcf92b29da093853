/*
 * Holds a parcelable layout description and turns its canvas_size text into a Point on first use,
 * keeping it in a cache. Only constructor properties are parcelled, so the cached Point is rebuilt
 * after unparcelling.
 */
package com.calnonex.component.staticedit.bean

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Layout(
        var rootPath: String = "",
        val aspect_ratio: String,
        var canvas_size: String,
        var layers: MutableList<Layer>,
        val version: Float,
        val bg_color: String?,
        val AE_FT: List<Typeface>?
) : Parcelable {
    // Parsed from canvas_size, e.g. "{2000, 2000}" -> Point
    private var sizePoint: Point? = null

    // Parsed once on first access and cached
    private fun getSizePoint(): Point? {
        if (sizePoint == null) {
            sizePoint = realGetCanvasSize()
        }
        return sizePoint
    }

    /**
     * The `!!` cannot fail because realGetCanvasSize returns a Point or throws.
     */
    fun getCanvasSize() = getSizePoint()!!

    private fun realGetCanvasSize(): Point {
        // This also rewrites canvas_size in place, so "{2000, 2000}" becomes "2000,2000". Fewer
        // than two parts or non-integer text throws.
        canvas_size = canvas_size.replace("{", "").replace(" ", "").replace("}", "").replace(" ","")
        val split = canvas_size.split(",")
        return Point(split[0].toInt(), split[1].toInt())
    }
}
