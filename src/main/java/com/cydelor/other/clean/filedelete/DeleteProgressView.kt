/*
 * Builds the delete dialog's content in code rather than from a layout: a vertical, centred column
 * with a spinner above a status line. It starts in the deleting state as soon as it is
 * constructed. A caller switches it to the finished state by calling showComplete, which hides the
 * spinner and swaps both the text and its colour.
 */
package com.cydelor.other.clean.filedelete

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cydelor.other.R

/**
 * The content of the delete progress dialog: a spinner with "Deleting…" while the files go, then
 * "Done" in the scan type's colour.
 */
class DeleteProgressView(context: Context) : LinearLayout(context) {
    private val progressBar = ProgressBar(context)
    private val stateText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Padding is 24 dp turned into pixels for the screen's density, so a density of 2.0 gives
        // 48 px on each side.
        val padding = (24 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.other_bg_dialog)
        stateText.setTextColor(Color.parseColor("#FF202020"))
        stateText.textSize = 15f
        stateText.setText(R.string.other_deleting)
        addView(progressBar)
        addView(stateText)
    }

    fun showComplete(scanType: String) {
        progressBar.visibility = GONE
        stateText.setText(R.string.other_delete_complete)
        // Only the exact string "type_duplicate_scan" picks the duplicate highlight; any other
        // type, null included, gets the file highlight.
        stateText.setTextColor(
            resources.getColor(
                if (TextUtils.equals(scanType, "type_duplicate_scan")) R.color.duplicate_clean_highlight
                else R.color.file_clean_highlight,
                null
            )
        )
    }
}
