package com.cydelor.common.utils.bitmap

/** Image URLs of the resource server asked at a given width. */
object BitmapServerUtil {

    /** [url] with the width query parameter `w` added; null or blank urls come back unchanged. */
    @JvmStatic
    fun getScaledUrl(url: String?, width: Int): String? {
        if (url.isNullOrBlank() || width <= 0) return url
        val separator = if (url.contains('?')) '&' else '?'
        return "$url${separator}w=$width"
    }
}
