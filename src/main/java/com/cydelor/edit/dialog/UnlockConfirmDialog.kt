/*
 * An in-layout confirm overlay that inflates its own content the first time it becomes visible and
 * hides itself when used. Confirm and cancel notify the listener and then hide the view. Tapping
 * the background hides it without notifying.
 */
package com.cydelor.edit.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.cydelor.edit.EditIds
import com.cydelor.edit.LayoutRes

class UnlockConfirmDialog(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var inflated = false
    /**
     * Click handlers read this when clicked, so it can be set before or after inflation.
     */
    private var listener: UnlockListener? = null

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(LayoutRes.unlockConfirmDialog, this, true)
        findViewById<View>(EditIds.unlockConfirm).setOnClickListener {
            listener?.onConfirm()
            visibility = GONE
        }

        findViewById<View>(EditIds.unlockCancel).setOnClickListener {
            listener?.onCancel()
            visibility = GONE
        }

        findViewById<View>(EditIds.unlockBackground).setOnClickListener {
            visibility = GONE
        }
    }

    fun setListener(listener: UnlockListener?) {
        this.listener = listener
    }

    override fun setVisibility(visibility: Int) {
        // The layout is inflated lazily the first time the view is shown.
        if (visibility == View.VISIBLE && !inflated) {
            // The flag is set before inflating so later VISIBLE calls never inflate twice; the
            // GONE calls from the click handlers also pass through this override.
            inflated = true
            inflateLayout()
        }
        super.setVisibility(visibility)
    }

    interface UnlockListener {
        fun onConfirm()
        fun onCancel()
    }
}
