package com.melnetor.gallery.version2

import com.bumptech.glide.request.RequestOptions
import com.cydelor.gallery.DrawableRes
import kotlinx.coroutines.CoroutineScope

/**
 * Settings an adapter needs: a foreground toggle, a type tag, a coroutine scope for UI work, the
 * item width and the layout manager. It also has a default Glide options builder.
 */
interface ILayoutAdapterParam {
    var mEnableShowItemForeground: Boolean

    val typeTag: String

    val uiScope: CoroutineScope

    val mPhotoItemWidth: Int

    val layoutManager: IGalleryLayoutManager

    /**
     * Unlike the layout manager's options, this uses size for the decode dimensions and applies no
     * rounded corners.
     */
    fun applyGlideRequestOptions(size: Int = 120): RequestOptions {
        return RequestOptions()
            .centerCrop()
            .override(size, size)
            .dontAnimate()
            .error(DrawableRes.imageErrorCover)
            .placeholder(DrawableRes.imageLoadingCover)
    }
}
