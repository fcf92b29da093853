package com.cydelor.base.view

import android.content.Context
import android.view.Gravity

/** A CommonDialog at the bottom of the screen. */
class BottomDialog @JvmOverloads constructor(context: Context, width: Int = 0, height: Int = 0) :
    CommonDialog(context, width, height) {
    override val gravity: Int = Gravity.BOTTOM
}
