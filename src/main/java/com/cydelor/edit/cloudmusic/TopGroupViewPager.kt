package com.cydelor.edit.cloudmusic

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The cloud music screen's pager of group tabs at the top. The music list pager below forwards
 * its touches here, so dragging the list also moves the tabs.
 */
class TopGroupViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs)
