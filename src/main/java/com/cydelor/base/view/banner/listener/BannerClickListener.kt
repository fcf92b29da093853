package com.cydelor.base.view.banner.listener

/** A tap on a banner page: its data and its position in the data list. */
interface BannerClickListener<T> {
    fun OnBannerClick(data: T?, position: Int)
}
