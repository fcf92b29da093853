package com.cydelor.base.view.aitask

import android.content.Context
import android.view.View
import android.widget.TextView
import videomaker.music.mv.R
import com.cydelor.base.view.CommonDialog

/**
 * Tells the user about a background AI task (running, leaving while it runs, finished). A tap on
 * a button dismisses the dialog and calls back with the button: 0 = the left one ("give up",
 * "later"), 1 = the right one ("wait", "view").
 */
class TaskStateAlterDialog(
    context: Context,
    private val type: DialogType,
    private val onButtonClick: (Int) -> Unit,
) : CommonDialog(context, context.resources.getDimensionPixelSize(R.dimen.base_task_state_dialog_width), 0) {

    init {
        // Built at once, so callers may look views up before show().
        setContentView(R.layout.base_dialog_task_state)
        val title = findViewById<TextView>(R.id.task_state_title)
        val message = findViewById<TextView>(R.id.task_state_message)
        val left = findViewById<TextView>(R.id.task_state_left)
        val right = findViewById<TextView>(R.id.task_state_right)
        val preview = findViewById<View>(R.id.content)
        when (type) {
            DialogType.Running -> {
                title.setText(R.string.base_task_running_title)
                message.setText(R.string.base_task_running_message)
                left.visibility = View.GONE
                right.setText(R.string.base_task_view)
                preview.visibility = View.GONE
            }
            DialogType.Retain -> {
                title.setText(R.string.base_task_retain_title)
                message.setText(R.string.base_task_retain_message)
                left.setText(R.string.base_task_give_up)
                right.setText(R.string.base_task_wait_in_background)
                preview.visibility = View.GONE
            }
            DialogType.Success -> {
                title.setText(R.string.base_task_success_title)
                message.setText(R.string.base_task_success_message)
                left.setText(R.string.base_task_later)
                right.setText(R.string.base_task_view)
            }
        }
        left.setOnClickListener { click(0) }
        right.setOnClickListener { click(1) }
    }

    private fun click(which: Int) {
        dismiss()
        onButtonClick(which)
    }
}
