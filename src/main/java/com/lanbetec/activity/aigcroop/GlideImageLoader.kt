/*
 * Implements b_2 by casting each item to a nullable String and loading it into the ImageView with
 * Glide.
 */
package com.lanbetec.activity.aigcroop

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.wgw.photo.preview.interfaces.b_2

object GlideImageLoader : b_2 {
    override fun a(position: Int, item: Any?, iv: ImageView) {
        Glide.with(iv).load(item as String?).into(iv)
    }
}
