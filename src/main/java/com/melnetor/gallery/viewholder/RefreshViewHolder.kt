/*
 * Shows a refresh cell with a progress bar, and binding it does nothing. The listener added in
 * init does nothing on attach. It removes itself the first time the progress bar is detached from
 * a window, so it handles at most one detach.
 */
package com.melnetor.gallery.viewholder

import android.view.View
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.viewholder.AlbumViewHolder
import com.cydelor.gallery.databinding.FaceRefreshBinding

class RefreshViewHolder(val binding: FaceRefreshBinding) : AlbumViewHolder(binding.root) {
    init {
        binding.progressBar.run {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                }

                override fun onViewDetachedFromWindow(v: View) {
                    this@run.removeOnAttachStateChangeListener(this)
                }
            })
        }
    }

    override fun onBindViewHolder(photoInfo: PhotoInfo, position: Int) {

    }

}
