/*
 * Loads an image from a URL into an ImageView through Glide, tied to the view's context.
 */
package com.cydelor.plutussdk.common

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageLoader {
    fun loadImage(imageView: ImageView, url: String) {
        // Both the disk and memory caches are bypassed, so each call fetches the image from the
        // URL again.
        Glide.with(imageView.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(imageView)
    }
}
