package com.melnetor.gallery.version2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melnetor.gallery.GalleryUtil
import com.melnetor.gallery.TabMode
import com.melnetor.gallery.messageevent.ITabInfo

/**
 * Contract for a gallery screen that exposes its title bar, folder panel and back button views. It
 * also shows or hides the folder list, shows a bucket's media, switches tabs and handles back
 * presses. The only default method builds the layout manager that supplies item sizing and
 * decorations.
 */
interface IGalleryLayout {
    fun getLayoutView(): View

    fun getLayoutTopTitle(): View
    fun getFolderLayout(): View

    fun getGalleryTopFolderArrowBtn(): ImageView
    fun getGalleryTopBackBtn(): View
    fun getGalleryTopTitleTv(): TextView
    fun getAddMorePhoto(): View

    fun isFolderShowing(): Boolean

    fun getTabInfo(): ITabInfo

    fun showFolder(bucketInfoList: List<GalleryUtil.BucketInfo>?)

    fun hideFolder()

    fun showMedia(bucketInfo: GalleryUtil.BucketInfo?)

    fun onBackPressed(): Boolean

    fun notifyDataSetChanged()

    fun setSwipeEnabled(enabled: Boolean)

    fun setTabCallback(tabCallback: TabCallBack?)

    fun changeToTab(@TabMode type: Int)

    fun onDetach()

    /**
     * Creates the manager from the layout view's context, so getLayoutView must already return an
     * attached view; implementations can override this to return another manager.
     */
    fun buildGalleryLayoutUIManager(): IGalleryLayoutManager {
        return DefaultGalleryLayoutManager(getLayoutView().context)
    }

    fun enableItemForeground(enabled: Boolean)

}
