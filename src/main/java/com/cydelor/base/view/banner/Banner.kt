/*
 * Wraps a ViewPager2 and, through one page-change callback, maps pager positions to data positions
 * with the adapter's getRealPosition before passing them to the listeners and the indicator. In
 * loop mode pages 0 and size + 1 are extra pages that jump to their twins when scrolling stops.
 * Auto-turning is a Runnable re-posted on this view while started. setOnBannerListener and
 * setDatas do nothing without an adapter, so setAdapter must come first.
 */
package com.cydelor.base.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.cydelor.base.view.banner.adapter.BaseBannerAdapter
import com.cydelor.base.view.banner.indicator.BannerIndicatorView
import com.cydelor.base.view.banner.listener.BannerClickListener
import com.cydelor.base.view.banner.listener.BannerPageListener

/**
 * A paged banner (a ViewPager2): shows the adapter's pages, turns to the next one every
 * [LOOP_DELAY_MS] while started, swipes round in a loop when the adapter loops, and tells the page
 * listeners and the indicator the data position of the page shown.
 */
class Banner<T, BA : BaseBannerAdapter<T, *>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private val pageListeners = mutableListOf<BannerPageListener>()
    /**
     * While this is null, scroll positions pass through unchanged and selection reaches no one.
     */
    private var adapter: BA? = null
    /**
     * turnPage checks this flag, so a turn already queued does nothing after stop.
     */
    private var started = false

    var indicator: BannerIndicatorView? = null
        private set

    val currentItem: Int
        get() = pager.currentItem

    private val turnPage = object : Runnable {
        override fun run() {
            // itemCount counts every page, the extra loop pages included, and the modulo wraps the
            // last page back to 0. In a loop, the step onto page size + 1 is then moved to page 1
            // by the idle jump.
            val count = adapter?.itemCount ?: 0
            // With one page or none, the runnable neither turns nor re-posts, which ends the
            // chain.
            if (started && count > 1) {
                pager.currentItem = (pager.currentItem + 1) % count
                // The runnable re-posts itself, so turning continues until stop removes it.
                postDelayed(this, LOOP_DELAY_MS)
            }
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val real = adapter?.getRealPosition(position) ?: position
                pageListeners.forEach { it.onPageScrolled(real, positionOffset, positionOffsetPixels) }
            }

            override fun onPageSelected(position: Int) {
                val bannerAdapter = adapter ?: return
                val real = bannerAdapter.getRealPosition(position)
                // The indicator gets the data size, not the page count.
                indicator?.onPageChanged(bannerAdapter.items.size, real)
                pageListeners.forEach { it.onPageSelected(real) }
            }

            override fun onPageScrollStateChanged(state: Int) {
                val bannerAdapter = adapter
                // In a loop the extra end pages jump, unseen, to the page with the same data.
                if (state == ViewPager2.SCROLL_STATE_IDLE && bannerAdapter != null && bannerAdapter.isLooping()) {
                    val size = bannerAdapter.items.size
                    when (pager.currentItem) {
                        // For example, with 3 items, landing on page 0 jumps to page 3 and landing
                        // on page 4 jumps to page 1. Passing false makes the jump unanimated.
                        0 -> pager.setCurrentItem(size, false)
                        size + 1 -> pager.setCurrentItem(1, false)
                    }
                }
                // Listeners receive the state after any loop jump has been made.
                pageListeners.forEach { it.onPageScrollStateChanged(state) }
            }
        })
    }

    fun addOnPageChangeListener(listener: BannerPageListener) {
        pageListeners.add(listener)
    }

    fun setIndicator(indicatorView: BannerIndicatorView) {
        // The old indicator is removed first, so only one is ever attached.
        indicator?.let { removeView(it) }
        indicator = indicatorView
        addView(indicatorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = (8 * resources.displayMetrics.density).toInt()
        })
    }

    fun setAdapter(adapter: BA?, loop: Boolean) {
        this.adapter = adapter
        // loop is set before the adapter is attached to the pager, so the pager's first count
        // already includes any extra pages.
        adapter?.loop = loop
        // The lambda reads pageListeners at call time, so listeners added later are notified too.
        adapter?.recycledListener = { holder -> pageListeners.forEach { it.onItemRecycled(holder) } }
        pager.adapter = adapter
    }

    fun setOnBannerListener(listener: BannerClickListener<T>) {
        // A later setAdapter does not carry this listener over to the new adapter.
        adapter?.clickListener = listener
    }

    fun setDatas(datas: List<T>?) {
        val bannerAdapter = adapter ?: return
        bannerAdapter.setDatas(datas)
        // A looping banner starts on page 1, the first real item, because page 0 is an extra page.
        pager.setCurrentItem(if (bannerAdapter.isLooping()) 1 else 0, false)
        indicator?.onPageChanged(bannerAdapter.items.size, bannerAdapter.getRealPosition(pager.currentItem))
        // This restarts the timer, so the first turn comes a full LOOP_DELAY_MS after the new
        // data.
        if (started) start()
    }

    fun start() {
        started = true
        // Removing any queued run first keeps repeated start calls from stacking runnables that
        // would turn pages faster.
        removeCallbacks(turnPage)
        postDelayed(turnPage, LOOP_DELAY_MS)
    }

    fun stop() {
        started = false
        removeCallbacks(turnPage)
    }

    fun destroy() {
        stop()
        pageListeners.clear()
        // Detaching the adapter ends the pager's use of it, but the indicator stays attached.
        pager.adapter = null
    }

    companion object {
        const val LOOP_DELAY_MS = 3000L
    }
}
