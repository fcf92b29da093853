/*
 * Drives a filter picker whose rows are a fixed "none" entry followed by `filterList`, a flat list
 * of groups into which one group's children are spliced while it is expanded. Filters load
 * asynchronously through `FilterManager`. On success the list is swapped in under `LOCK`, the
 * listener is reset to the origin filter, and any `showFilter` call that arrived earlier is
 * replayed. Tapping a child applies its cached filter or downloads it first, and
 * `selectedPosition` is set to the child's id only once a filter is handed to the listener.
 * `showFilter` maps an external `Filter` back to a child, expands its group, scrolls to it and
 * applies it after `INTERVAL` ms.
 */
package com.cydelor.edit.filter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.advanceditor.editbase.util.ToastUtil
import com.cydelor.base.glide.GlideAppHelper
import com.cydelor.base.interfaces.DownloadCallback
import com.cydelor.base.other.GlideRequestOptions
import com.cydelor.edit.R
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.mediabridgelib.util.CommonUtil
import java.io.File

/**
 * The passed context is reduced to its application context, and `recyclerView` is kept for
 * scrolling and for detecting a `CenterLayoutManager`.
 */
class FilterRecyclerAdapter(
    gContext: Context,
    private val listener: FilterSelectListener?,
    private val recyclerView: RecyclerView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Null until the load succeeds; adapter position equals list index plus one, because the none
     * row is not in the list.
     */
    private var filterList: MutableList<FilterItem?>? = null
    private val gContext: Context = gContext.applicationContext
    /**
     * Handed to the listener with the name "noneFilter" and strength 0 whenever no filter is
     * chosen.
     */
    private val originFilter: Filter = Filter(this.gContext, "filters/origin")
    private val inflater: LayoutInflater = LayoutInflater.from(this.gContext)
    /**
     * Flat colour shown by Glide while a group or child cover loads.
     */
    private val placeholder: Drawable = ColorDrawable(
        this
            .gContext
            .resources
            .getColor(R.color.edit_icon_personal)
    )
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * adapter; download completion and `showFilter`'s delayed apply run through it.
     */
    private val handler: Handler = Handler()
    /**
     * Set by `showFilter` when the list has not loaded yet; run once after a successful load and
     * then cleared.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Stays null if the recycler uses another layout manager, and the safe calls below then skip
     * toggling smooth scrolling.
     */
    private var layoutManager: CenterLayoutManager? = null
    /**
     * Holds a `FilterItem` id rather than an adapter position; -1 means nothing is selected, and
     * `onBindViewHolder` compares it with each child's id.
     */
    private var selectedPosition = -1
    /**
     * Id of the most recently started download, so a download that finishes after another has
     * started does not move the selection.
     */
    private var pendingDownloadId = -1

    init {
        if (recyclerView.getLayoutManager() is CenterLayoutManager) {
            layoutManager = recyclerView.getLayoutManager() as CenterLayoutManager
        }

        FilterManager.getInstance()
            .loadFilters(
                this.gContext,
                object : FilterManager.FilterLoadCallback {
                    override fun onLoadFailed(msg: String) {
                        Log.d(TAG, "request filter failed, msg = $msg")
                    }

                    override fun onLoadSuccess(list: MutableList<FilterItem?>?) {
                        // Uses the same lock `showFilter` holds while it checks for a null list,
                        // so a caller either sees the new list or has its call queued for the
                        // replay below.
                        synchronized(LOCK!!) {
                            selectedPosition = -1
                            filterList = list
                        }
                        //将滤镜添加到编辑器中
                        if (listener != null) {
                            // The selection was just reset, so the editor is put back to the
                            // origin filter to match.
                            listener.onFilterChanged(originFilter, "noneFilter", 0f)
                        }
                        notifyDataSetChanged()
                        recyclerView.smoothScrollToPosition(0)

                        //之前是否有调用showFilter, 有的话重新应用滤镜
                        if (pendingRunnable != null) {
                            // Replays the queued `showFilter` against the list that has just
                            // loaded.
                            pendingRunnable!!.run()
                        }
                        pendingRunnable = null
                    }
                }
            )
    }

    override fun getItemCount(): Int {
        // One extra row for none; three collapsed groups give 4 rows.
        return if (filterList == null) 1 else filterList!!.size + 1
    }

    /**
     * 0 is the none row, 1 a group and 2 a child; positions above 0 map to `filterList[position -
     * 1]`.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0 //none item
        } else if (filterList!![position - 1] is FilterGroup) {
            return 1 //GroupViewHolder
        } else {
            return 2 //ChildViewHolder
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            // none selected
            val root: View = inflater.inflate(R.layout.item_none, viewGroup, false)
            NoneViewHolder(root)
        } else if (viewType == 1) {
            // group item
            val root: View = inflater.inflate(R.layout.item_group, viewGroup, false)
            GroupViewHolder(root)
        } else {
            // child item
            val root: View = inflater.inflate(R.layout.item_child, viewGroup, false)
            ChildViewHolder(root)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every row sends taps to `onClick`, which tells rows apart by the view tag set below.
        viewHolder.itemView.setOnClickListener(this)

        if (getItemViewType(position) == 0) {
            ((viewHolder as NoneViewHolder))
            //根据选中状态应用图
            if (selectedPosition < 0) {
                viewHolder.imageView.setImageResource(R.drawable.le_edit_filter_none_unselected)
            } else {
                viewHolder.imageView.setImageResource(R.drawable.le_edit_filter_none_selected)
            }
            //第0个为<none>选项, 把tag设置为null
            viewHolder.itemView.setTag(null)
        } else if (getItemViewType(position) == 1) {
            ((viewHolder as GroupViewHolder))
            //(position - 1)的原因为filterList不包含none项
            val group: FilterGroup = filterList!![position - 1] as FilterGroup
            viewHolder.itemView.setTag(group) //简单起见,直接设置Group.

            //显示滤镜封面
            GlideAppHelper.with(gContext)
                .asBitmap()
                .apply(GlideRequestOptions().getRequestOptions().placeholder(placeholder))
                .load(group.getCoverUrl())
                .into(viewHolder.coverView)
            viewHolder.nameView.setText(group.getTitle())

            //展开的时候显示高亮的背
            if (group.isExpanded()) {
                viewHolder.layoutFg.setBackgroundResource(R.drawable.le_edit_shape_filter_group_bg)
                viewHolder.hideIcon.setVisibility(View.VISIBLE)
            } else {
                viewHolder.layoutFg.setBackgroundResource(0)
                viewHolder.hideIcon.setVisibility(View.GONE)
            }
        } else if (getItemViewType(position) == 2) {
            ((viewHolder as ChildViewHolder))
            //(position - 1)的原因为filterList不包含none项
            val item: FilterItem = filterList!![position - 1]!!
            viewHolder.itemView.setTag(item)

            viewHolder.nameView.setText(item.getTitle())
            // The downloading flag is set by `downloadFilter` and cleared by its callbacks.
            viewHolder.progressBar.setVisibility(if (item.isDownloading()) View.VISIBLE else View.GONE)

            //显示滤镜封面
            GlideAppHelper.with(gContext)
                .asBitmap()
                .apply(GlideRequestOptions().getRequestOptions().placeholder(placeholder))
                .load(item.getCoverUrl())
                .into(viewHolder.coverView)
            // The tick matches by id, so it appears only after `applyFilter` or a finished
            // download has stored this child's id.
            if (selectedPosition == item.getId()) { //应用成功后才设置selectedPosition
                viewHolder.selectedIcon.setVisibility(View.VISIBLE)
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE)
            }
        }
    }

    override fun onClick(view: View) {
        val tag: Any? = view.getTag()
        // A null tag means the none row: the selection is cleared and every group is collapsed
        // back to a groups-only list.
        if (tag == null) { //change to empty item
            selectedPosition = -1
            if (listener != null) {
                listener.onFilterChanged(originFilter, "noneFilter", 0f)
            }

            //滚动到开头，同时折叠列表
            collapseGroups(filterList)
            notifyDataSetChanged()
            recyclerView.smoothScrollToPosition(0)
        } else if (tag is FilterGroup) { //组选项, 展开和关闭
            //滚动的距离根据不同场景计算
            if (tag.isExpanded()) {
                //折叠时移除子项
                val list: MutableList<FilterItem?>? = filterList
                if (list != null) {
                    // Only one group is expanded at a time, because expanding collapses the
                    // others, so removing every non-group removes exactly this group's children;
                    // `index` is then the group's index among groups.
                    removeNonGroups(list)
                    val index: Int = list.indexOf(tag)
                    tag.setExpanded(false)
                    notifyDataSetChanged()
                    layoutManager?.setSmoothScrollEnabled(false)
                    recyclerView.smoothScrollToPosition(index)
                }
            } else {
                //展开可以先折叠其它，然后添加到指定位置
                val list: MutableList<FilterItem?>? = filterList
                if (list != null) {
                    // Collapsing first leaves only groups, so the children go in directly after
                    // the tapped group. A group at index 2 with 4 children puts them at indexes 3
                    // to 6, which are adapter positions 4 to 7.
                    collapseGroups(list)

                    val index: Int = list.indexOf(tag)
                    if (!tag.isExpanded()) {
                        list.addAll(index + 1, tag.getChildren())
                        tag.setExpanded(true)
                    }

                    notifyDataSetChanged()
                    layoutManager?.setSmoothScrollEnabled(false)
                    recyclerView.smoothScrollToPosition(index + 1)
                }
            }
        } else if (tag is FilterItem) {
            // Tapping the child that is already selected does nothing.
            if (tag.getId() != selectedPosition) {
                //由于只有下载好的才更新selectedPosition值, 所以第一次进入时在interval时间内可能会下载多次
                applyFilter(tag)
            }
        }
    }

    /**
     * Null input is ignored. Otherwise the item's own filter is used if present, then one from
     * `FilterManager`, and the filter is downloaded only when neither exists. The first two paths
     * notify the listener and set `selectedPosition` at once.
     */
    private fun applyFilter(item: FilterItem?) {
        if (item == null) {
            return
        }

        if (item.getFilter() == null) {
            val filter: Filter? =
                FilterManager.getInstance().getFilter(gContext, item.getId())
            if (filter != null) {
                item.setFilter(filter)
                if (listener != null) {
                    listener.onFilterChanged(filter, item.getName(), item.getStrength())
                }
                selectedPosition = item.getId()
                notifyDataSetChanged()
            } else { //为null时去下载
                downloadFilter(item)
            }
        } else { //已经下载好的直接应用
            if (listener != null) {
                listener.onFilterChanged(item.getFilter(), item.getName(), item.getStrength())
            }
            selectedPosition = item.getId()
            notifyDataSetChanged()
        }
    }

    private fun downloadFilter(item: FilterItem) {
        // When offline, only a toast is shown; the item is not marked as downloading.
        if (CommonUtil.isNetworkAvailable(gContext)) {
            //保存当前的id, 下载完成后根据id来判断是否需要更新当前的选中
            pendingDownloadId = item.getId()
            item.setDownloading(true)
            notifyItemChanged(filterList!!.indexOf(item) + 1)
            FilterManager.getInstance().download(gContext, item, object : DownloadCallback {
                override fun onStart() {
                }

                override fun onProgress(id: String?, progress: Int) {
                }

                // The listener call and the refresh are posted to `handler`, so they run on its
                // looper whichever thread calls `onFinish`.
                override fun onFinish(filePath: String) {
                    item.setDownloading(false)
                    // Only the latest requested download changes the selection; older ones just
                    // clear their flag and trigger the refresh below.
                    if (pendingDownloadId == item.getId()) {
                        val filter: Filter? = FilterManager.getInstance()
                            .getFilter(gContext, item.getId())
                        if (filter != null) {
                            item.setFilter(filter)
                            if (listener != null) {
                                handler.post(Runnable {
                                    listener.onFilterChanged(
                                        filter,
                                        item.getName(),
                                        item.getStrength()
                                    )
                                })
                            }
                            selectedPosition = item.getId()
                        }
                    }
                    handler.post(Runnable { notifyDataSetChanged() })
                }

                override fun onFailure(msg: String?) {
                    item.setDownloading(false)
                }
            })
        } else {
            ToastUtil.showToast(gContext, R.string.networkUnavailable)
        }
    }

    fun showFilter(filter: Filter?) {
        // A null filter, a null root or the origin root all mean no filter, so the adapter returns
        // to its none state without notifying the listener.
        if (filter == null || filter.mRoot == null || "filters/origin" == filter.mRoot) {
            //手动取消
            selectedPosition = -1
            collapseGroups(filterList)

            notifyDataSetChanged()
            recyclerView.smoothScrollToPosition(0)
        } else {
            var list: MutableList<FilterItem?>?
            synchronized(LOCK!!) {
                list = filterList
                if (list == null) { //异步处理
                    pendingRunnable = Runnable {
                        showFilter(
                            filter
                        )
                    }
                    return
                }
            }

            //查找组,子项,下标
            var target: FilterGroup? = null
            var position = -1
            var childItem: FilterItem? = null
            // Children match by root path, by name against the English name, or by file name. A
            // child with no filter yet can match only by name. The break leaves only the inner
            // loop, so if several groups hold a match, the last one scanned decides `target`.
            for (item: FilterItem? in list!!) {
                if (item is FilterGroup) {
                    val children: MutableList<FilterItem?>? = item.getChildren()
                    if (children == null) {
                        continue
                    }
                    for ((index, child: FilterItem?) in children.withIndex()) {
                        val childFilter: Filter? = child!!.getFilter()
                        val isIdEquals =
                            childFilter != null && !TextUtils.isEmpty(childFilter.mRoot) && childFilter.mRoot!! == filter.mRoot
                        val isNameEquals =
                            (!TextUtils.isEmpty(child.getName()) && child.getName()!! == filter.getEnglishName())
                        // Compares only the last path segment, so "filters/warm" and "x/y/warm"
                        // both reduce to "warm".
                        val isRootEquals =
                            (childFilter != null && !TextUtils.isEmpty(childFilter.mRoot) && getFileName(
                                childFilter.mRoot
                            ) == getFileName(
                                filter.mRoot
                            ))
                        if (isIdEquals || isNameEquals || isRootEquals) {
                            selectedPosition = child.getId()
                            target = item
                            position = index //child position
                            childItem = child
                            break
                        }
                    }
                }
            }

            //未找到匹配
            if (target == null) {
                // With no match, the list, the selection and the scroll stay as they were.
                return
            }

            //折叠列表,展开目标组, 添加到目标位置, 更新开关
            collapseGroups(list)

            // Taken after collapseGroups, so groupIndex is the group's index among groups only.
            val groupIndex: Int = list!!.indexOf(target)
            target.setExpanded(true)
            list!!.addAll(groupIndex + 1, target.getChildren()!!)
            notifyDataSetChanged()
            // Smooth scrolling is enabled here, while the tap paths in `onClick` disable it.
            layoutManager?.setSmoothScrollEnabled(true)
            // Adapter position of the child = groupIndex + 1 (first child) + position + 1 (none row). A
            // group at index 2 with child index 3 scrolls to 7.
            recyclerView.smoothScrollToPosition(groupIndex + 1 + position + 1)

            //滤镜如果没下载则下载, 已下载则自动应用
            handler.postDelayed(
                Runnable { applyFilter(childItem) },
                INTERVAL.toLong()
            )
        }
    }

    /**
     * Holds the none row's image, which switches between the selected and unselected drawables.
     */
    class NoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById<ImageView>(R.id.iv_none)
        }
    }

    /**
     * Views of a child row: title, cover, selection tick and download progress.
     */
    class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val coverView: ImageView
        val selectedIcon: ImageView
        val progressBar: ProgressBar

        init {
            nameView = itemView.findViewById<TextView>(R.id.tv_name)
            coverView = itemView.findViewById<ImageView>(R.id.iv_cover)
            selectedIcon = itemView.findViewById<ImageView>(R.id.iv_selected)
            progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
        }
    }

    /**
     * Views of a group row: title, cover, the background layer that is highlighted when expanded,
     * and the collapse icon.
     */
    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val coverView: ImageView
        val layoutFg: View
        val hideIcon: ImageView

        init {
            nameView = itemView.findViewById<TextView>(R.id.tv_name)
            coverView = itemView.findViewById<ImageView>(R.id.iv_cover)
            hideIcon = itemView.findViewById<ImageView>(R.id.icon_hide)
            layoutFg = itemView.findViewById<View>(R.id.layout_fg)
        }
    }

    /**
     * Receives every filter change. For none it gets the origin filter, "noneFilter" and 0;
     * otherwise it gets the item's name and strength.
     */
    interface FilterSelectListener {
        fun onFilterChanged(filter: Filter?, name: String?, strength: Float)
    }

    companion object {
        private val TAG: String = "FilterRecyclerAdapter"
        /**
         * Declared in the companion object, so one lock is shared by every adapter instance.
         */
        private val LOCK: Any = Any()

        /**
         * Children are in the list only while a group is expanded, so removing every non-group and
         * clearing each flag returns the list to groups only; a null list is a no-op.
         */
        private fun collapseGroups(list: MutableList<FilterItem?>?) { //折叠所有组: 移除所有子项, 刷新开关
            if (list == null) {
                return
            }

            val it: MutableIterator<FilterItem?> = list.iterator()
            while (it.hasNext()) {
                val item: FilterItem? = it.next()
                if (item !is FilterGroup) { //移除非组项
                    it.remove()
                } else { //刷新开关
                    item.setExpanded(false)
                }
            }
        }

        /**
         * Same removal as `collapseGroups`, but it leaves the expanded flags untouched; the caller
         * clears the tapped group's flag itself.
         */
        private fun removeNonGroups(list: MutableList<FilterItem?>) { //移除非组项
            val it: MutableIterator<FilterItem?> = list.iterator()
            while (it.hasNext()) {
                val item: FilterItem? = it.next()
                if (item !is FilterGroup) {
                    it.remove()
                }
            }
        }

        /**
         * Returns the text after the last separator, or the input unchanged when it has no
         * separator or is null or empty. On '/' systems, "filters/origin" gives "origin".
         */
        private fun getFileName(path: String?): String? {
            var path: String? = path
            if (!TextUtils.isEmpty(path)) {
                if (path!!.contains(File.separator)) {
                    val start: Int = path.lastIndexOf(File.separator) + 1
                    path = path.substring(start, path.length)
                }
            }
            return path
        }

        /**
         * Delay in milliseconds between `showFilter` starting its scroll and applying the matched
         * filter.
         */
        private const val INTERVAL: Int = 200
    }
}
