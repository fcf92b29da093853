/*
 * Builds a bottom bar from a layout, with close, confirm and help buttons, a title and a top
 * divider, shaped by XML attributes. The init block inflates the layout, looks up the child views,
 * and applies the attribute text, icons and visibility flags. It then routes button clicks to
 * onItemListener: close goes to onHide, confirm to onRelease and help to onShow.
 */
package com.cydelor.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydelor.edit.EditIds
import com.cydelor.edit.LayoutRes
import com.cydelor.edit.StyleableRes

class EditBottomControl(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val closeButton: ImageView
    private val dividerLine: View
    private val typeText: TextView
    private val confirmButton: ImageView
    private val helpButton: ImageView
    var onItemListener: ViewLifecycleListener? = null

    fun setText(string: String?) {
        typeText.text = string
    }

    init {
        LayoutInflater.from(context).inflate(LayoutRes.edit_bottom_control, this, true)
        // Clickable, so touches on the bar are consumed here rather than falling through to views
        // underneath.
        this.isClickable = true
        closeButton = findViewById(EditIds.iv_edit_close)
        confirmButton = findViewById(EditIds.iv_edit_confirm)
        dividerLine = findViewById(EditIds.view_divider_line)
        typeText = findViewById(EditIds.tv_edit_type)
        helpButton = findViewById(EditIds.iv_edit_help)

        // Defaults show the divider, close and confirm buttons and hide help; icons are replaced
        // only when the attribute supplies a drawable.
        context.obtainStyledAttributes(attrs, StyleableRes.EditBottomControl).apply {
            getString(StyleableRes.EditBottomControl_text).run { this@EditBottomControl.setText(this) }
            val showTopLine = getBoolean(StyleableRes.EditBottomControl_showTopLine, true)
            val showHelp = getBoolean(StyleableRes.EditBottomControl_showHelp, false)
            val showClose = getBoolean(StyleableRes.EditBottomControl_showClose, true)
            val showConfirm = getBoolean(StyleableRes.EditBottomControl_showConfirm, true)
            getDrawable(StyleableRes.EditBottomControl_closeIcon).run {
                if (this != null) {
                    closeButton.setImageDrawable(this)
                }
            }
            getDrawable(StyleableRes.EditBottomControl_confirmIcon).run {
                if (this != null) {
                    confirmButton.setImageDrawable(this)
                }
            }
            // The flags were already copied into locals, so the typed array can be recycled before
            // they are applied.
            recycle()
            if (showTopLine) {
                dividerLine.visibility = VISIBLE
            } else {
                dividerLine.visibility = GONE
            }
            if (showClose) {
                closeButton.visibility = VISIBLE
            } else {
                closeButton.visibility = GONE
            }
            if (showConfirm) {
                confirmButton.visibility = VISIBLE
            } else {
                confirmButton.visibility = GONE
            }
            // With showHelp false, the help button keeps the visibility set in the layout.
            if (showHelp) {
                helpButton.visibility = VISIBLE
            }
        }
        // Each click reads onItemListener at click time, so the listener can be set after
        // construction.
        closeButton.setOnClickListener { onItemListener?.onHide() }
        confirmButton.setOnClickListener { onItemListener?.onRelease() }
        helpButton.setOnClickListener { onItemListener?.onShow() }
    }
}
