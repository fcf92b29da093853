/*
 * Wraps a view as an album item; binding does nothing, and boxHeight is only stored.
 */
package com.melnetor.gallery.viewholder

import android.view.View
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.viewholder.AlbumViewHolder

class ConstraintBoxViewHolder(val view: View, val boxHeight: Int) : AlbumViewHolder(view) {

    override fun onBindViewHolder(photoInfo: PhotoInfo, position: Int) {
    }

}
