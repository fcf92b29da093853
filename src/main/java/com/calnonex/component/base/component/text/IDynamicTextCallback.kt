package com.calnonex.component.base.component.text

import android.graphics.Rect

/**
 * Events of a dynamic text view: ready, touched, scaled, moved, deleted, edited.
 */
interface IDynamicTextCallback {
    fun conditionReady()

    fun startHandleEffect()

    fun finishHandleEffect()

    fun onScale(view: IDynamicTextView)

    fun onDelete(view: IDynamicTextView)

    fun onEdit(view: IDynamicTextView)

    fun onTextAreaClick(view: IDynamicTextView)

    fun onRectChange(rect: Rect)
}
