package com.cydelor.base.other

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/** The app's default Glide options (disk cache of the decoded result), or no cache at all. */
class GlideRequestOptions : RequestOptions() {

    init {
        cacheDefault()
    }

    fun cacheDefault(): GlideRequestOptions = apply { diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) }

    fun noCache(): GlideRequestOptions =
        apply { diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true) }

    fun toRequestOptions(): RequestOptions = this

    fun getRequestOptions(): RequestOptions = this

    fun createOptions(): RequestOptions = this
}
