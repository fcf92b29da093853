package com.cydelor.base.util

object ImageUrlUtils {
    /**
     * The image url on the app server (a relative path gets the server's host); the server sends
     * one size, so the width is not added to it.
     */
    @JvmStatic
    fun resizeUrl(url: String?, width: Int): String = UrlUtil.getFullUrl(url)
}
