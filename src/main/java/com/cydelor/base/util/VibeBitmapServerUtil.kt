package com.cydelor.base.util

import com.cydelor.common.utils.ScreenUtils

/**
 * Urls on the app's image server: a relative path gets the server's host (UrlUtil), and a view
 * width picks the size bucket that short-video previews are stored under ("<url>_m<bucket>.mp4").
 */
object VibeBitmapServerUtil {
    private val sizeBuckets = intArrayOf(360, 540, 720, 1080)

    /**
     * The url to load for a view [width] pixels wide; [original] keeps the url as stored (only
     * the host is added). An empty url stays as it is.
     */
    @JvmStatic
    fun buildServerUrl(original: Boolean, url: String?, width: Int): String? {
        if (url.isNullOrEmpty()) return url
        return if (original) UrlUtil.getFullUrl(url) else ImageUrlUtils.resizeUrl(url, width)
    }

    /** [buildServerUrl] under the name the gift box uses. */
    @JvmStatic
    fun addHostUrl(original: Boolean, url: String?, width: Int): String? = buildServerUrl(original, url, width)

    /** The url of a template icon, sized for the screen. */
    @JvmStatic
    fun getResizedUrl(url: String?): String? = buildServerUrl(false, url, ScreenUtils.getMaxImageSize())

    @JvmStatic
    fun buildImageUrl(url: String?): String? = getResizedUrl(url)

    /** The smallest size bucket at least [width] wide, or the largest one. */
    @JvmStatic
    fun getSizeSuffix(width: Int): String =
        (sizeBuckets.firstOrNull { width <= it } ?: sizeBuckets.last()).toString()
}
