package com.cydelor.base.view.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.ViewIds
import com.cydelor.base.view.banner.listener.BannerClickListener

/**
 * The banner's pages. In a loop the data gets one extra page at each end (the last item before the
 * first, the first after the last), so the pager can swipe round; getRealPosition maps an adapter
 * position back to the data list.
 */
abstract class BaseBannerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val items: MutableList<T> = mutableListOf()
    var loop = false
    var clickListener: BannerClickListener<T>? = null
    var recycledListener: ((RecyclerView.ViewHolder) -> Unit)? = null

    abstract fun createHolder(parent: ViewGroup?, viewType: Int): VH

    abstract fun bindItem(holder: VH?, data: T?, pos: Int, realPosition: Int)

    fun setDatas(datas: List<T>?) {
        items.clear()
        datas?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun isLooping(): Boolean = loop && items.size > 1

    fun getRealPosition(position: Int): Int {
        if (items.isEmpty()) return 0
        return if (isLooping()) (position - 1 + items.size) % items.size else position
    }

    override fun getItemCount(): Int = if (isLooping()) items.size + 2 else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = createHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val real = getRealPosition(position)
        val data = items.getOrNull(real)
        holder.itemView.setTag(ViewIds.bannerPositionTag, real)
        holder.itemView.setOnClickListener { clickListener?.OnBannerClick(data, real) }
        bindItem(holder, data, position, real)
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        recycledListener?.invoke(holder)
    }

    /** Lets go of the click listener (the view is leaving the window). */
    fun release() {
        clickListener = null
    }
}
