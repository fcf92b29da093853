/*
 * Shows a full-screen, top-aligned guide dialog. Tapping its button dismisses the dialog and then
 * calls onGuideListener. The window and content are set up after super.show(), and again on every
 * show, so the click listener is attached each time.
 */
package com.cydelor.edit.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.cydelor.common.utils.DisplayUtils
import com.cydelor.edit.EditIds
import com.cydelor.edit.EditResourceIds
import com.cydelor.edit.LayoutRes

class GuideDialog(context: Context, val onGuideListener: OnGuideListener) :
    AlertDialog(context) {
    private fun setupViews() {
        // Tapping outside closes the dialog without calling onGuideAction.
        setCanceledOnTouchOutside(true)
        val window = window!!
        window.setGravity(Gravity.TOP)
        window.setBackgroundDrawableResource(EditResourceIds.editListBg)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        setContentView(LayoutRes.guideDialog)
        findViewById<View>(EditIds.guideButton).setOnClickListener {
            dismiss()
            onGuideListener.onGuideAction()
        }
    }

    override fun show() {
        super.show()
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        // DisplayUtils.setupWindow is applied every time the dialog starts.
        DisplayUtils.setupWindow(window)
    }

    interface OnGuideListener {
        fun onGuideAction()
    }
}
