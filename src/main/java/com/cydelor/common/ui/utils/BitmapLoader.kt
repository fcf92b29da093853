package com.cydelor.common.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapLoader {

    /** Decodes [path]: from disk when it starts with "/", else from the assets. Null when unreadable. */
    @JvmStatic
    fun loadBitmap(context: Context, path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        return try {
            if (path.startsWith("/")) BitmapFactory.decodeFile(path)
            else context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }
}
