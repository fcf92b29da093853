package com.cydelor.base.util

import com.cydelor.base.net.ApiHost

object UrlUtil {
    /** A server-relative path ("/files/x.7z") as a full url on the app server; full urls pass. */
    @JvmStatic
    fun getFullUrl(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        return ApiHost.getBaseUrl() + (if (path.startsWith("/")) path else "/$path")
    }
}
