/*
 * Shows why a picked photo was rejected for a template: the title is the template's display name
 * and the message is a string chosen by the error code, with the code appended. Callers set the
 * template and the code before showing it. The button closes the dialog and finishes the hosting
 * activity.
 */
package com.lanbetec.facefusion

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.widget.TextView
import com.cydelor.ai.constants.CloudErrorCode
import com.cydelor.ai.constants.TencentErrorCode
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.view.CommonDialog
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.gallery.R

/**
 * The face task's dialog on the loading page: it tells why the picked photo could not be used
 * (no face, face angle, face area) for the template; its button closes the page, since the task
 * cannot go on with that photo.
 */
class FusionProgressDialog(context: Context) :
    CommonDialog(context, DensityUtils2.dp2px(context, 280f), 0) {

    /**
     * Both fields are read in onStart, so set them before show(); a later show() picks up new
     * values.
     */
    private var templateItem: TemplateItem? = null
    private var errorCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fusion_progress)
        // Back and outside taps do nothing, so the confirm button is the only way out, and it also
        // leaves the page.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.fusion_dialog_confirm).setOnClickListener {
            dismiss()
            // When no activity is found in the context chain, only the dialog closes.
            findActivity(context)?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<TextView>(R.id.fusion_dialog_title).text = templateItem?.resShowName ?: ""
        // Example: a face-angle code N shows the face-angle text followed by "(N)"; an unknown
        // code falls back to the generic detection-failure text.
        findViewById<TextView>(R.id.fusion_dialog_message).text =
            context.getString(messageOf(errorCode)) + "($errorCode)"
    }

    fun setTemplateItem(item: TemplateItem?) {
        templateItem = item
    }

    fun setErrorCode(code: Int) {
        errorCode = code
    }

    /**
     * Follows baseContext links until an Activity turns up, since the dialog's context may be a
     * wrapper around it; returns null when the chain ends at a context that is not a wrapper.
     */
    private fun findActivity(ctx: Context): Activity? {
        var c: Context? = ctx
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    private fun messageOf(code: Int): Int = when (code) {
        CloudErrorCode.FACE_ANGLE_ERROR.code -> R.string.fusion_face_angle_error
        // These three face-area codes share one message.
        TencentErrorCode.FACE_AREA_INVALID.code,
        TencentErrorCode.FEATURE_POINT_THRESHOLD_ERROR.code,
        TencentErrorCode.FEATURE_POINT_OUTSIDE_ERROR.code -> R.string.fusion_face_area_error
        else -> R.string.face_detect_failed
    }
}
