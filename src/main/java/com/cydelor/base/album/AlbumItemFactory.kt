/*
 * Abstract source of album list entries; each subclass creates its view holder and reports its
 * view type, layout type and photo info.
 */
package com.cydelor.base.album

import android.app.Activity
import android.view.ViewGroup
import com.cydelor.base.album.viewholder.AlbumViewHolder

abstract class AlbumItemFactory() {

    abstract fun createViewHolder(
        activity: Activity,
        parent: ViewGroup,
        position: Int,
        listener: AlbumItemListener?
    ): AlbumViewHolder

    abstract fun getViewType(): Int

    abstract fun getPhotoInfo(): PhotoInfo

    abstract fun getLayoutType(): Int

}
