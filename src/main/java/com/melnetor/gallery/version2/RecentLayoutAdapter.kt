package com.melnetor.gallery.version2

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.Property

/**
 * The horizontal strip of recent photos above the tabs: the same cells as the main grid, sized
 * and rounded as recent items.
 */
class RecentLayoutAdapter(
    mContext: FragmentActivity,
    mRecyclerView: RecyclerView,
    val mReView: RecyclerView,
    property: Property,
    entryFrom: String,
    layoutManager: IGalleryLayoutManager,
    val galleryLayout: IGalleryLayout,
    list: List<PhotoInfo>
) : LayoutAdapterEx(mContext, mRecyclerView, property, entryFrom, layoutManager) {

    init {
        updateDataImageList(list)
    }

    override fun initItemWidth(): Int {
        return layoutManager.getRecentItemViewSize()
    }

    override fun applyGlideRequestOptions(position: Int): RequestOptions {
        return layoutManager.applyRecentItemGlideRequestOptions(position)
    }
}
