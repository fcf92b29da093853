/*
 * Glide target that puts a loaded drawable straight into the given ImageView once the load
 * finishes. When the request is cleared, it leaves the view's current image as it is.
 */
package com.cydelor.home.detail

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class HeaderImageTarget(
    private val imageView: ImageView,
    act: DetailVerticalAct,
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
