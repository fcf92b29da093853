/*
 * Glide target that sets the loaded drawable on the given ImageView once it is ready. When the
 * request is cleared, it does nothing to the view.
 */
package com.cydelor.home.detail

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PreviewImageTarget internal constructor(
    private val imageView: ImageView,
    listener: PreviewClickListener,
) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        imageView.setImageDrawable(resource)
    }
}
