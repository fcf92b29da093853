/*
 * Feeds a pager of template groups, one page per group, where each page is a nested two-column
 * staggered list backed by either a short-video adapter or an image template adapter, chosen by
 * useVideo. Bound holders are kept in the holders list by page index. Outside calls to select,
 * pause, resume, stop or recycle look up each page's inner adapter through that list and tell it
 * to enter, leave, pause or refresh. selectedPosition and isFirstSelection are shared by
 * selectTab, binding and resume, so the first page starts once it is both bound and resumed,
 * whichever comes last. Scroll events from each inner list pause or resume Glide requests and
 * report through isIdleTop whether the list sits at its top.
 */
package com.cydelor.home.main.adapter

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.cydelor.base.adapter.ShortVideoAdapter
import com.cydelor.base.adapter.TemplateListAdapter
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.home.HomeDimenRes
import com.cydelor.home.Id
import com.cydelor.home.LayoutRes

/**
 * clickBlock gets the page index by looking the adapter's group up in groups, so it receives -1 if
 * that group is no longer in the list.
 */
class GroupPagerAdapter(
    private val groupPagerListener: GroupPagerListener,
    private val useVideo: Boolean,
    private val clickBlock: (groupIndex: Int, itemPosition: Int, resBean: TemplateItem) -> Unit,
    private val isIdleTop: (isAllTop: Boolean) -> Unit
) :
    RecyclerView.Adapter<GroupPagerAdapter.GroupHolder>() {

    class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The field is non-null, so a page layout without group_list_rv fails when the holder is
         * built.
         */
        val recyclerView: RecyclerView = itemView.findViewById(Id.group_list_rv)
    }

    private var groups = mutableListOf<TemplateGroup>()
    private val logTag = "GroupPagerAdapter"

    /**
     * Shared by every page's inner list, so item views scrolled off one page can be reused by
     * another.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * One flag for all pages, set by whichever inner list last changed its scroll state.
     */
    private var isScrolling = false
    private var isResumed = false
    private var selectedPosition = 0
    /**
     * Stays true until switchPlayback first gets past its holder check; while true, switchPlayback
     * runs even for equal positions and skips the leave step.
     */
    private var isFirstSelection = true
    /**
     * The outer list, held only while attached; refreshPlayState walks its children.
     */
    private var recyclerView: RecyclerView? = null
    private val holders = mutableListOf<GroupHolder>()

    /**
     * Moves playback between pages by leaving the old page's inner adapter, then entering the new
     * one. Example: after the first start, going from tab 0 to tab 2 leaves holders[0] and enters
     * holders[2], while selecting tab 2 again does nothing.
     */
    private fun switchPlayback(lastPosition: Int, curPosition: Int) {
        if (isFirstSelection || lastPosition != curPosition) {
            if (holders.isEmpty()) {
                LogUtil.logMessage(logTag, "No Holder!")
                // isFirstSelection stays true here, so the first start can still happen later from
                // bind or resume.
                return
            }
            // Positions with no bound holder are skipped, so such a page is neither left nor
            // entered.
            if (!isFirstSelection && lastPosition >= 0 && holders.size > lastPosition) {
                if (useVideo) {
                    (holders[lastPosition].recyclerView.adapter as ShortVideoAdapter).onLeavePage()
                } else {
                    (holders[lastPosition].recyclerView.adapter as TemplateListAdapter).onLeavePageList()
                }
            }
            // Cleared before entering, so later calls with equal positions become no-ops.
            isFirstSelection = false
            if (curPosition >= 0 && holders.size > curPosition) {
                if (useVideo) {
                    (holders[curPosition].recyclerView.adapter as ShortVideoAdapter).onEnterPage()
                } else {
                    (holders[curPosition].recyclerView.adapter as TemplateListAdapter).onEnterPageList()
                }
            }
        }
    }

    private var recycleCounter = 0

    /**
     * Builds the image adapter on a holder's first bind and reuses it afterwards, swapping in the
     * new group and items. The decoration is added only on creation, so bottom spacing does not
     * stack on rebinds.
     */
    private fun onBindImageViewHolder(holder: GroupHolder, position: Int, group: TemplateGroup) {
        var adapter = holder.recyclerView.adapter as TemplateListAdapter?
        if (adapter == null) {
            adapter = TemplateListAdapter(
                1,
                group
            ) { itemPosition, resBean, groupBean ->
                clickBlock(groups.indexOf(groupBean), itemPosition, resBean)
            }
            holder.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The spacing is read from the first parent context that asks and then cached
                    // in itemSpacing for every page.
                    initSpacing(parent.context)
                    outRect.bottom = itemSpacing
                }
            })
            // The group's activity entries (resTypeId 121) stay out of the grid, as on a rebind.
            adapter.items = group.resourceList.orEmpty().filter { it.resTypeId != 121 }
            // Only the selected page starts out shown.
            adapter.pageShowed = position == selectedPosition
            adapter.playMode = position
            // The shared pool is set before the adapter is attached.
            holder.recyclerView.setRecycledViewPool(recycledViewPool)
            holder.recyclerView.adapter = adapter
        } else {
            if (!groupPagerListener.canRecycle()) {
                LogUtil.logMessage(
                    logTag,
                    "Tab position:$position recycleWebp"
                )

                if (position == selectedPosition) {
                    recycleCounter++
                }

                if (recycleCounter == 1) {
                    if (recycleCounter != 1) {
                        adapter.recycleWebp()
                    } else {
                        recycleCounter = 0
                    }
                }
            }
            adapter.pageShowed = position == selectedPosition
            adapter.playMode = selectedPosition
            adapter.group = group
            // A null resourceList yields an empty list, so the page shows no items.
            adapter.items = (group.resourceList?.filter {
                it.resTypeId != 121
            } ?: ArrayList()) as MutableList<TemplateItem>
            // The whole inner list is redrawn because its item list was replaced wholesale.
            adapter.notifyDataSetChanged()
        }
        // Called on every bind, so the adapter always refers to the list it is attached to.
        adapter.setRecyclerView(holder.recyclerView)
    }

    /**
     * Video counterpart of the image bind: on creation the adapter gets only the group, and items
     * are assigned here only on a rebind.
     */
    private fun onBindVideoViewHolder(holder: GroupHolder, position: Int, group: TemplateGroup) {
        var adapter = holder.recyclerView.adapter as ShortVideoAdapter?
        if (adapter == null) {
            adapter = ShortVideoAdapter(
                group,

                ) { itemPosition, resBean, groupBean ->
                clickBlock(groups.indexOf(groupBean), itemPosition, resBean)
            }
            holder.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    initSpacing(parent.context)
                    outRect.bottom = itemSpacing
                }
            })
            // Only the selected page starts out shown.
            adapter.setPageShow(position == selectedPosition)
            adapter.setPage(position)
            holder.recyclerView.setRecycledViewPool(recycledViewPool)
            holder.recyclerView.adapter = adapter
        } else {
            if (!groupPagerListener.canRecycle()) {
                LogUtil.logMessage(
                    logTag,
                    "Tab position:$position recycleWebp"
                )
                if (position == selectedPosition) {
                    recycleCounter++
                }

                if (recycleCounter == 1) {
                    if (recycleCounter != 1) {
                        Log.d("GroupPagerAdapter", "GroupAdapter   onBindImageViewHolder 执行recyleWebp()")
                        adapter.clearAllImages()
                    } else {
                        recycleCounter = 0
                    }
                }
            }
            adapter.setPageShow(position == selectedPosition)
            adapter.setPage(selectedPosition)
            // Group and items are replaced together so the adapter's group matches the rows it
            // shows.
            adapter.groupBean = group
            adapter.items = (group.resourceList?.filter {
                it.resTypeId != 121
            } ?: ArrayList()) as MutableList<TemplateItem>
            adapter.notifyDataSetChanged()
        }
        adapter.setRecyclerView(holder.recyclerView)
    }

    /**
     * Clearing isResumed stops onBindViewHolder from starting the first page. Only the selected
     * page's inner adapter is paused, and other pages are left as they are.
     */
    fun pausePlayback() {
        isResumed = false
        if (holders.isNotEmpty() && holders.size > selectedPosition && selectedPosition >= 0) {
            if (useVideo) {
                (holders[selectedPosition].recyclerView.adapter as ShortVideoAdapter?)?.onPause()
            } else {
                (holders[selectedPosition].recyclerView.adapter as TemplateListAdapter?)?.onPause()
            }
        }
    }

    /**
     * Only the selected page is resumed, and only if its holder has been bound.
     */
    fun resumePlayback() {
        isResumed = true
        if (holders.isNotEmpty() && holders.size > selectedPosition && selectedPosition >= 0) {
            if (useVideo) {
                (holders[selectedPosition].recyclerView.adapter as ShortVideoAdapter?)?.onResume()
            } else {
                (holders[selectedPosition].recyclerView.adapter as TemplateListAdapter?)?.onResume()
            }
            LogUtil.logMessage(
                logTag,
                "onResume! $isFirstSelection $selectedPosition"
            )
            // Covers the first page bound before resume, where the bind did not start it because
            // isResumed was false.
            if (isFirstSelection && selectedPosition == 0) {
                switchPlayback(0, 0)
            }
        }
    }

    /**
     * Releases images on bound pages only while canRecycle() is false. The listener is asked again
     * for each holder, so its answer can differ from page to page.
     */
    fun recycleAllWebp() {
        for (holder in holders) {
            if (groupPagerListener.canRecycle()) {
                continue
            }
            if (useVideo) {
                (holder.recyclerView.adapter as ShortVideoAdapter?)?.clearAllImages()
            } else {
                (holder.recyclerView.adapter as TemplateListAdapter?)?.recycleWebp()
            }
        }
    }

    /**
     * In video mode, walks the outer list's attached children and tells each page whether it is
     * the selected one by comparing adapter positions; in image mode only the newly selected page
     * is refreshed. Example: going from 1 to 3 sends true to page 3 and false to every other
     * attached page.
     */
    fun refreshPlayState(lastPosition: Int, curPosition: Int) {
        // Returns early when the new page has no holder yet, for example curPosition 4 with three
        // holders bound.
        if (holders.isEmpty() || holders.size <= curPosition) {
            return
        }
        if (useVideo) {
            if (lastPosition == curPosition) {
                return
            }
            recyclerView?.apply {
                children.forEachIndexed { index, view ->
                    val viewHolder = getChildViewHolder(view)
                    val adapterPosition = viewHolder.adapterPosition
                    LogUtil.logMessage(
                        logTag,
                        "ShortVideo refreshPlayState index:$index, adapterPos:$adapterPosition" +
                            ",select: $curPosition"
                    )
                    // The safe cast skips a page whose inner adapter is not a ShortVideoAdapter.
                    if (viewHolder is GroupHolder) {
                        (viewHolder.recyclerView.adapter as? ShortVideoAdapter)?.refreshPlayState(
                            adapterPosition == curPosition
                        )
                    }
                }
            }
        } else {
            (holders[curPosition].recyclerView.adapter as TemplateListAdapter).refreshPlayState()
        }
    }

    /**
     * Keeps the caller's list itself, so getGroups hands back the same list and changes made to it
     * show after the next notify.
     */
    fun setGroups(groups: MutableList<TemplateGroup>) {
        this.groups = groups
        notifyDataSetChanged()
    }

    /**
     * selectedPosition is updated before the refresh and the switch, so both see the new page; the
     * previous value is kept only to leave that page.
     */
    fun selectTab(position: Int) {
        val prevPosition = selectedPosition
        this.selectedPosition = position
        refreshPlayState(prevPosition, position)
        LogUtil.logMessage(
            logTag,
            "Selected tab position: $selectedPosition, previous: $prevPosition"
        )
        switchPlayback(lastPosition = prevPosition, curPosition = this.selectedPosition)
    }

    /**
     * Redraws every bound page's inner list, but only when PurchaseManager.isPurchased(false)
     * returns true.
     */
    fun refreshAll(position: Int) {
        if (PurchaseManager.isPurchased(false)) {
            if (holders.size > 0) {
                holders.forEach {
                    val adapter = it.recyclerView.adapter
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Leaves the selected page without touching selectedPosition or isFirstSelection, so selecting
     * the same tab again afterwards does not re-enter it.
     */
    fun stopCurrentPlayback() {
        if (holders.isNotEmpty() && holders.size > selectedPosition && selectedPosition >= 0) {
            if (holders[selectedPosition].recyclerView.adapter == null) {
                return
            }
            if (useVideo) {
                (holders[selectedPosition].recyclerView.adapter as ShortVideoAdapter).onLeavePage()
            } else {
                (holders[selectedPosition].recyclerView.adapter as TemplateListAdapter).onLeavePageList()
            }
        }
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    private var itemSpacing = 0

    /**
     * Zero means not loaded yet, so a dimension that resolves to 0 is read again on every call.
     */
    private fun initSpacing(context: Context) {
        if (itemSpacing == 0) {
            val spacing =
                context.resources.getDimension(HomeDimenRes.item_spacing).toInt()
            itemSpacing = spacing
        }
    }

    /**
     * Running sum of dy from every page's inner list, shared across pages; updateScrollState
     * compares it with 3dp.
     */
    private var scrollOffset = 0

    /**
     * Records the holder under its page index before building the inner adapter, so calls made
     * during or after the bind find this page.
     */
    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        LogUtil.logValue("GroupPagerAdapter:", position)
        // The list is indexed by page. A holder bound past its end first fills the missing slots,
        // which the binds of those pages replace later.
        while (holders.size <= position) {
            holders.add(holder)
        }
        holders[position] = holder
        val group = groups[position]

        // The layout manager is created once per holder and kept across rebinds.
        if (holder.recyclerView.layoutManager == null) {
            val layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            holder.recyclerView.layoutManager = layoutManager
        }

        if (useVideo) {
            onBindVideoViewHolder(holder, position, group)
        } else {
            onBindImageViewHolder(holder, position, group)
        }

        LogUtil.logMessage(
            logTag,
            "GroupPagerAdapter: $isFirstSelection $selectedPosition useVideo:$useVideo"
        )
        // Starts the first page once it is bound while resumed, before any tab has been selected.
        when {
            isFirstSelection && selectedPosition == 0 && isResumed -> {
                switchPlayback(0, 0)
            }
        }
    }

    /**
     * Each holder gets its own scroll listener, which writes the shared isScrolling and
     * scrollOffset fields.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
        val context = parent.context
        val itemView =
            LayoutInflater.from(context).inflate(LayoutRes.item_group_pager, parent, false)
        val holder = GroupHolder(itemView)
        holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Image requests are paused during drags and flings only while canRecycle() is
                    // false.
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        isScrolling = true
                        if (!groupPagerListener.canRecycle()) {
                            Glide.with(holder.recyclerView.context).pauseRequests()
                        }
                        updateScrollState(holder, recyclerView)
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Requests are resumed only after a scroll set isScrolling, so an idle
                        // event with no preceding scroll leaves them alone.
                        if (isScrolling) {
                            if (!groupPagerListener.canRecycle()) {
                                Glide.with(holder.recyclerView.context).resumeRequests()
                            }
                        }
                        isScrolling = false
                        updateScrollState(holder, recyclerView)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling toward later items, so the sum grows as the user
                // scrolls down.
                scrollOffset += dy
            }
        })
        return holder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Returns null while detached or when that page has no laid-out holder.
     */
    fun getRecyclerAt(position: Int): RecyclerView? {
        recyclerView?.let {
            val holder = it.findViewHolderForAdapterPosition(position)
            return holder?.itemView?.findViewById(Id.group_list_rv)
        }
        return null
    }

    fun getGroups(): MutableList<TemplateGroup> {
        return groups
    }

    interface GroupPagerListener {
        fun canRecycle(): Boolean
    }

    /**
     * The check is posted so it runs after pending layout; a page with no holder counts as being
     * at the top.
     */
    fun notifyTopState(position: Int) {
        if (position < holders.size) {
            holders[position].recyclerView.apply {
                post {
                    isIdleTop(!canScrollVertically(-1))
                }
            }
        } else {
            isIdleTop(true)
        }
    }

    /**
     * Tells the inner adapter whether it is scrolling, then reports the page as at its top if it
     * cannot scroll up or scrollOffset is at most 3dp. Example: at a density of 2, 3dp is 6px, so
     * an offset of 5 counts as top and 7 does not.
     */
    fun updateScrollState(holder: GroupHolder, recyclerView: RecyclerView) {
        if (useVideo) {
            (recyclerView.adapter as ShortVideoAdapter?)?.onPageVisibilityChanged(isScrolling)
        } else {
            (recyclerView.adapter as TemplateListAdapter?)?.onVisibilityChanged(isScrolling)
        }
        isIdleTop(
            !holder.recyclerView.canScrollVertically(-1) || scrollOffset <= DensityUtils2.dpToPx(
                AppContextProvider.getAppContext(),
                3f
            )
        )
    }

    /**
     * Pages without a bound holder are ignored.
     */
    fun scrollToTop(position: Int) {
        if (position < holders.size) {
            holders[position].recyclerView.run {
                smoothScrollToPosition(0)
            }
        }
    }
}
