package com.cydelor.plutussdk.channel

import android.view.ViewGroup

/**
 * What a show is asked with: the options (RootView, ShowAdIcon, ActionViewClr...) and whether the
 * ad shows at once.
 */
class ShowParam : AdChannelCallback() {

    var isAutoShow: Boolean = true

    fun setContainer(container: ViewGroup?) {
        put("RootView", container)
    }
}
