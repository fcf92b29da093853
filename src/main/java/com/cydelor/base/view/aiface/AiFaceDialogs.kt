package com.cydelor.base.view.aiface

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cydelor.base.LayoutIds
import com.cydelor.base.ViewIds
import com.cydelor.base.view.ErrorDialog
import com.cydelor.base.view.aitask.DialogType
import com.cydelor.base.view.aitask.TaskStateAlterDialog
import videomaker.music.mv.R

/** The dialogs of the AI face flow: its failure, and the pending job that blocks other templates. */
object AiFaceDialogs {

    /** The failure of an AI face job; error code -5 means no face was found in the photo. */
    @JvmStatic
    fun createDialog(activity: FragmentActivity, errorCode: Int): Dialog {
        val dialog = ErrorDialog(activity)
        dialog.setContentView(LayoutIds.errorDialog)
        dialog.findViewById<TextView>(ViewIds.tv_sub_title).text = if (errorCode == -5) {
            activity.getString(R.string.base_ai_face_no_face)
        } else {
            activity.getString(R.string.base_ai_face_failed, errorCode)
        }
        dialog.findViewById<View>(ViewIds.tv_dialog_skip).visibility = View.GONE
        val ok = dialog.findViewById<TextView>(ViewIds.tv_dialog_retry)
        ok.setText(R.string.base_ok)
        ok.setOnClickListener { dialog.dismiss() }
        return dialog
    }

    /**
     * The pending AI face job: a finished result offers "view", a running one tells it is running;
     * "view" opens the job's page.
     */
    @JvmStatic
    fun showAiFaceDialog(activity: FragmentActivity): Dialog {
        val done = AiFaceState.isCompletedState && !AiFaceState.isSavedPathEmpty
        return TaskStateAlterDialog(activity, if (done) DialogType.Success else DialogType.Running) { which ->
            if (which == 1) AiFaceNavigator.openAiFaceFromDialog(activity)
        }
    }
}
