package com.melnetor.gallery.version2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melnetor.gallery.GalleryUtil
import com.melnetor.gallery.TabMode
import com.melnetor.gallery.messageevent.ITabInfo

/**
 * Contract for a gallery screen: folder list, media grid, tabs and item foreground.
 */
interface IGalleryLayout {
    val layoutView: View

    val layoutTopTitle: View?
    val folderLayout: View?

    val galleryTopFolderArrowBtn: ImageView
    val galleryTopBackBtn: View
    val galleryTopTitleTv: TextView
    val addMorePhoto: View

    val isFolderShowing: Boolean

    val tabInfo: ITabInfo

    fun showFolder(bucketInfoList: List<GalleryUtil.BucketInfo>)

    fun hideFolder()

    fun showMedia(bucketInfo: GalleryUtil.BucketInfo)

    fun onBackPressed(): Boolean

    fun notifyDataSetChanged()

    fun setSwipeEnabled(enabled: Boolean)

    fun setTabCallback(tabCallback: TabCallBack)

    fun changeToTab(@TabMode type: Int)

    fun onDetach()

    /**
     * Default sizing and decoration come from DefaultGalleryLayoutManager unless an implementation
     * overrides this.
     */
    fun buildGalleryLayoutUIManager(): IGalleryLayoutManager {
        return DefaultGalleryLayoutManager(layoutView.context)
    }

    fun enableItemForeground(enabled: Boolean)

}
