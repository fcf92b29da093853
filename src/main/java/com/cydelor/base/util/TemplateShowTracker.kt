package com.cydelor.base.util

import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.event.EventReporter

/**
 * Reports the templates a list shows ("main_template_show"): a template counts once its thumbnail
 * has loaded and its cell is on screen. trackShow reports what is on screen now and keeps
 * reporting cells as they load or bind, until stopTrack; each template is reported once between
 * the two.
 */
class TemplateShowTracker {
    private var items: List<TemplateItem> = emptyList()
    private var recyclerView: RecyclerView? = null
    private val loaded = HashSet<Int>()
    private val reported = HashSet<Int>()
    private var tracking = false

    fun setItems(items: List<TemplateItem>) {
        this.items = items
    }

    fun bindRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    /** The item's thumbnail is shown (loaded or failed to its placeholder). */
    fun markLoaded(item: TemplateItem) {
        loaded.add(item.resId)
        if (tracking) {
            reportVisible()
        }
    }

    /** A cell was bound: while tracking, the cells now on screen are checked. */
    fun onItemBind() {
        if (tracking) {
            reportVisible()
        }
    }

    fun trackShow() {
        tracking = true
        reportVisible()
    }

    fun stopTrack() {
        tracking = false
        reported.clear()
    }

    private fun reportVisible() {
        val rv = recyclerView ?: return
        for (i in 0 until rv.childCount) {
            val position = rv.getChildAdapterPosition(rv.getChildAt(i))
            val item = items.getOrNull(position) ?: continue
            if (item.resId in loaded && reported.add(item.resId)) {
                EventReporter.trackEventWithParam(
                    "main_template_show",
                    "templates",
                    "${item.groupName}_${item.fileName}".replace(" ", "_")
                )
            }
        }
    }
}
