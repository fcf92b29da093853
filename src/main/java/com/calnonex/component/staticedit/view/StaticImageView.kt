package com.calnonex.component.staticedit.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView
import com.calnonex.component.staticedit.control.DragTouchListener

/**
 * Image view of a cell layer that keeps the bitmap it shows and its drag listener.
 */
@SuppressLint("ClickableViewAccessibility")
class StaticImageView(context: Context) : AppCompatImageView(context) {

    private var imageBitmap: Bitmap? = null
    private var touchListener: DragTouchListener? = null

    override fun setImageBitmap(bm: Bitmap?) {
        imageBitmap = bm
        super.setImageBitmap(bm)
    }

    fun getImageBitmap(): Bitmap? = imageBitmap?.takeIf { !it.isRecycled }

    override fun setOnTouchListener(l: OnTouchListener?) {
        touchListener = l as? DragTouchListener
        super.setOnTouchListener(l)
    }

    fun getTouchListener(): DragTouchListener? = touchListener

    // Drops the shown bitmap; the bitmap itself belongs to the cell, which recycles it.
    fun releaseBitmap() {
        imageBitmap = null
        super.setImageBitmap(null)
    }

    fun release() {
        releaseBitmap()
        setOnTouchListener(null)
    }
}
