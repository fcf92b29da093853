/*
 * Supplies BasePopWindow with pop-ups by passing the context and the requested types straight to
 * CustomPopWindow.create.
 */
package com.cydelor.home

import android.content.Context
import com.cydelor.base.popwindow.CustomPopWindow
import com.cydelor.base.view.BasePopWindow
import com.cydelor.base.view.IPopWindowFactory
import com.cydelor.base.view.PopType

class PopWindowFactory : IPopWindowFactory {

    override fun createPopWindow(
        context: Context,
        popTypes: List<PopType>
    ): BasePopWindow {
        return CustomPopWindow.create(context, popTypes)
    }
}
