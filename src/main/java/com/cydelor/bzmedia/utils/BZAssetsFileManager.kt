package com.cydelor.bzmedia.utils

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Gives a path a media player can open: a file path stays as it is; an app asset
 * (file:///android_asset/... or assets/...) is copied once into the cache and that copy's path is
 * returned.
 */
object BZAssetsFileManager {
    private const val ASSET_URI = "file:///android_asset/"
    private const val ASSET_DIR = "assets/"

    @JvmStatic
    fun getFinalPath(context: Context, path: String): String {
        val asset = when {
            path.startsWith(ASSET_URI) -> path.substring(ASSET_URI.length)
            path.startsWith(ASSET_DIR) -> path.substring(ASSET_DIR.length)
            else -> return path
        }
        val target = File(File(context.cacheDir, "bz_assets"), asset)
        if (target.isFile) {
            return target.absolutePath
        }
        return try {
            target.parentFile?.mkdirs()
            context.assets.open(asset).use { input ->
                target.outputStream().use { input.copyTo(it) }
            }
            target.absolutePath
        } catch (e: IOException) {
            target.delete()
            path
        }
    }
}
