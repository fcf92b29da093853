package com.melnetor.gallery.version2

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * TabLayout that lets a TabCallBack decide whether a tab selection goes ahead. All selections made
 * through selectTab, whether by click or by code, pass through this check.
 */
open class InterceptTabLayout : TabLayout {

    private var tabCallBack: TabCallBack? = null

    constructor(context: Context): super (context)
    constructor(context: Context, attrs: AttributeSet?): super (context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int): super (context, attrs, defStyleAttr){
    }

    override fun selectTab(tab: Tab?, updateIndicator: Boolean) {
        // the callback may veto the selection of a tab
        if (tab == null || tabCallBack?.onTabClick(tab.view, tab.position) != false) {
            super.selectTab(tab, updateIndicator)
        }
    }

    /**
     * Passing null removes the callback, and after that every selection goes through.
     */
    fun setTabCallBack(tabCallBack: TabCallBack?) {
        this.tabCallBack = tabCallBack
    }
}
