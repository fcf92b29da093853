package com.melnetor.gallery.version2

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions

/**
 * In the shown implementation, rowNum is the main grid's column count and the two sizes are item
 * widths.
 */
interface IGalleryLayoutManager {
    val rowNum:Int
    val recentItemViewSize:Int
    val mainItemViewSize:Int

    fun applyRecentItemGlideRequestOptions(size: Int): RequestOptions
    fun applyMainItemGlideRequestOptions(size: Int): RequestOptions

    val recentItemDecoration: RecyclerView.ItemDecoration
    val mainItemItemDecoration: RecyclerView.ItemDecoration
    val foreGroundColor:Int
}
