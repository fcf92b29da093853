/*
 * Supplies empty default bodies for the listed IDyTextCallBack callbacks. A listener can implement
 * this interface and override only the events it handles, such as onEdit or onRectChange.
 */
package com.calnonex.component.base.component

import android.graphics.Rect
import com.calnonex.component.base.component.text.IDyTextCallBack
import com.calnonex.component.base.component.text.IDyTextView

interface SimpleDyTextCallback : IDyTextCallBack {
    override fun onScale(view: IDyTextView) {

    }

    override fun onDelete(view: IDyTextView) {

    }

    override fun onEdit(view: IDyTextView) {

    }

    override fun startHandleEffect() {

    }

    override fun finishHandleEffect() {

    }

    override fun onTextAreaClick(view: IDyTextView) {

    }

    override fun conditionReady() {

    }

    override fun onRectChange(rect: Rect) {

    }
}
