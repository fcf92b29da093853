/*
 * Passes each back-key event to listener before handing it on, both before and after the input
 * method gets the event.
 */
package com.cydelor.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.constraintlayout.widget.ConstraintLayout

class CombineTextInputLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    var listener: (() -> Unit)? = null

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            listener?.invoke()
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * This runs ahead of the input method, so the listener hears back even when a keyboard is
     * showing. Because both hooks fire, one press can call listener more than once.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            listener?.invoke()
        }
        return super.dispatchKeyEventPreIme(event)
    }
}
