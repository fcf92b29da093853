package com.cydelor.base.view.banner.listener

import androidx.recyclerview.widget.RecyclerView

/** The banner's page events (positions are positions in the data list) and its recycled pages. */
interface BannerPageListener {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)

    fun onItemRecycled(holder: RecyclerView.ViewHolder?)
}
