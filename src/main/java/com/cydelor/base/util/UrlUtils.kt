package com.cydelor.base.util

object UrlUtils {
    /** The image url for a view of the given width (ImageUrlUtils). */
    @JvmStatic
    fun getImageUrl(url: String?, width: Int): String = ImageUrlUtils.resizeUrl(url, width)
}
