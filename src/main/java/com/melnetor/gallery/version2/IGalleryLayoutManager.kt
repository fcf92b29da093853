package com.melnetor.gallery.version2

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions

/**
 * Layout values shared by the recent strip and main grid adapters: item sizes, Glide request
 * options, item decorations and the foreground color.
 */
interface IGalleryLayoutManager {
    /**
     * Column count of the main grid; the main decoration's per-column offsets depend on it.
     */
    val rowNum:Int
    fun getRecentItemViewSize(): Int
    fun getMainItemViewSize(): Int

    fun applyRecentItemGlideRequestOptions(size: Int): RequestOptions
    fun applyMainItemGlideRequestOptions(size: Int): RequestOptions

    fun getRecentItemDecoration(): RecyclerView.ItemDecoration
    fun getMainItemItemDecoration(): RecyclerView.ItemDecoration
    fun getForeGroundColor(): Int
}
