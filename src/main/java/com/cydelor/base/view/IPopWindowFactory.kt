package com.cydelor.base.view

import android.content.Context

/** Builds the app's pop-up window holding the given entries (installed through BasePopWindow.setFactory). */
interface IPopWindowFactory {
    fun createPopWindow(context: Context, popTypes: List<PopType>): BasePopWindow
}
