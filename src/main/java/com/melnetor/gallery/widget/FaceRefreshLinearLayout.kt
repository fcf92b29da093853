/*
 * Tells the gallery's shared callback that portrait face loading has started when this layout is
 * attached to a window and stopped when it is detached, logging each change; with no callback set,
 * only the log runs.
 */
package com.melnetor.gallery.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.melnetor.gallery.GalleryCallback
import com.cydelor.common.utils.LogUtil

class FaceRefreshLinearLayout : LinearLayoutCompat {
    /**
     * Inflation from XML uses this constructor, which passes a default style attribute of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        GalleryCallback.callback?.onPortraitFaceLoading(true,false)
        LogUtil.log("PortraitLayoutAdapter", "FaceRefreshLinearLayout onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reports false on detach to mirror the true sent on attach.
        GalleryCallback.callback?.onPortraitFaceLoading(false,false)
        LogUtil.log("PortraitLayoutAdapter", "FaceRefreshLinearLayout onDetachedFromWindow")
    }
}
