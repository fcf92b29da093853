package com.melnetor.gallery.viewholder

import android.view.View
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.viewholder.PhotoViewHolder2

class ConstraintBoxViewHolder(val view: View, val boxHeight: Int) : PhotoViewHolder2(view) {

    /**
     * This binds nothing, so the item shows only what its layout holds.
     */
    override fun onBindViewHolder(photoInfo: PhotoInfo, position: Int) {
    }

}
