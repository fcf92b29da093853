/*
 * Builds a horizontal row with one TextView per MenuButton, in list order and each popupItemWidth
 * wide, and wraps that row in a PopupWindow shown as a drop-down from the anchor. Every dismissal
 * of the window, whatever causes it, reaches the owner through the listener given to
 * setDismissListener. Outside touches do nothing until setCancelOnTouchOutside(true) is called.
 * Instances come from the companion's single Creator.
 */
package com.cydelor.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.cydelor.base.R

/**
 * A row of action buttons shown in a popup beside an anchor view (the crop / edit menu of a picked
 * clip). A tap runs the button's action; the owner closes the menu.
 */
class MenuPopupWindow(context: Context, buttons: List<MenuButton>) {

    private val popupWindow: PopupWindow
    /**
     * This is read when the window dismisses, not when it is built, so a listener set after
     * construction still runs. While it is null, a dismissal notifies nobody.
     */
    private var dismissListener: (() -> Unit)? = null

    init {
        val resources = context.resources
        val padding = resources.getDimensionPixelOffset(R.dimen.popupPadding)
        val itemWidth = resources.getDimensionPixelOffset(R.dimen.popupItemWidth)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#E6202028"))
                cornerRadius = padding.toFloat()
            }
        }
        // An empty list gives a row that holds only its padding and background.
        for (button in buttons) {
            val item = TextView(context).apply {
                // labelOf gives type 3 the crop label and every other type, 6 included, the edit
                // label.
                text = resources.getString(labelOf(button.type))
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setPadding(0, padding, 0, padding)
                // The tap does not close the popup; the button's action or the owner must call
                // close.
                setOnClickListener { button.onClick() }
            }
            row.addView(item, LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        popupWindow = PopupWindow(
            row,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The row paints its own rounded background, so the window's background is kept
            // transparent and only the row shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setOnDismissListener { dismissListener?.invoke() }
        }
    }

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    /** With true a touch outside the menu closes it. */
    fun setCancelOnTouchOutside(cancel: Boolean) {
        popupWindow.isOutsideTouchable = cancel
        // Focusable follows the same flag, so with true the popup also takes key input such as
        // back.
        popupWindow.isFocusable = cancel
    }

    fun show(anchor: View, xOffset: Int, yOffset: Int) {
        popupWindow.showAsDropDown(anchor, xOffset, yOffset)
    }

    fun close() {
        // The isShowing check makes a close before show, or a second close, do nothing.
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    fun interface Creator {
        fun create(context: Context, buttons: List<MenuButton>): MenuPopupWindow
    }

    companion object {
        /**
         * Only one Creator is ever used, and getCreator returns it even though its return type
         * allows null.
         */
        private val creator = Creator { context, buttons -> MenuPopupWindow(context, buttons) }

        @JvmStatic
        fun getCreator(): Creator? = creator

        private fun labelOf(type: Int): Int = when (type) {
            3 -> R.string.menu_button_crop
            else -> R.string.menu_button_edit
        }
    }
}
