package com.cydelor.home.detail

import androidx.viewpager2.widget.ViewPager2

/**
 * Runnable wrapper so the end of the pager's fake drag (its scroll hint) can be posted to a queue.
 */
internal class PagerScrollRunnable(private val pager: ViewPager2) : Runnable {
    override fun run() {
        pager.endFakeDrag()
    }
}
