package com.lanrovo.component.cloudalgo.filter

import android.content.Context
import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoApiManager
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult

/**
 * Cloud style filters: the bitmap goes to the filter service under the given path (or the default
 * style path) with the style name, its parameters and the fast-mode flag; the styled image comes
 * back.
 */
object CloudFilterAlgo {
    const val DEFAULT_PATH = "algo/v1/pic/style"

    fun process(
        context: Context?,
        bitmap: Bitmap?,
        style: String?,
        params: HashMap<String, String>?,
        fastMode: Boolean,
        path: String?
    ): CloudAlgoResult? {
        val query = HashMap<String, String>()
        params?.let { query.putAll(it) }
        style?.let { query["style"] = it }
        query["fast"] = fastMode.toString()
        return CloudAlgoApiManager.getInstance().process(
            CloudFilterAlgoApiManager.getInstance().getHost(),
            if (path.isNullOrEmpty()) DEFAULT_PATH else path,
            bitmap,
            query
        )
    }

    fun doFilter(
        context: Context?,
        bitmap: Bitmap?,
        styleName: String?,
        params: HashMap<String, String>?,
        path: String?
    ): CloudAlgoResult? = process(context, bitmap, styleName, params, false, path)
}

/** The callers' other name of the cloud filter entry. */
typealias CloudFilterApi = CloudFilterAlgo
