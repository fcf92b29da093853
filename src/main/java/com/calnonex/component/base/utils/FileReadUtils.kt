package com.calnonex.component.base.utils

import android.content.Context

/**
 * Reads a saved file (a story's JSON) as text.
 */
object FileReadUtils {
    @JvmStatic
    fun readFileAsString(context: Context, path: String?): String? = FileUtils.readFileContent(context, path, false)
}
