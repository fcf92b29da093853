/*
 * Keeps recently selected photos and videos in a shared in-memory RecentLruCache and mirrors it as
 * JSON in preferences. Adding or setting items updates memory first and then, unless told not to,
 * writes the whole list to preferences. Reads come from memory whenever it holds anything.
 * Preferences are parsed only when memory is empty, and the parsed items are loaded back into
 * memory, so later reads skip the disk.
 */
package com.melnetor.gallery.version2

import android.content.Context
import com.melnetor.gallery.data.VideoInfo
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.Property
import com.cydelor.common.utils.JsonParser
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.PrefsUtils

object GalleryRecent {
    private const val TAG = "GalleryRecent"
    private const val ASSET_MODELS_NAME = "gl_models"
    /**
     * Created with 10 and holds the only in-memory state, shared by every caller of this object.
     */
    private val mRecentSelectLruCache: RecentLruCache = RecentLruCache(10)
    private const val TAG_RECENT = "tag_recent_items"

    private fun saveToDiskCache(context: Context) {
        val list = mRecentSelectLruCache.getAll()
        // A null or empty list is not written, so preferences keep the last non-empty list.
        if (list == null || list.isEmpty()) return
        val jsonStr = JsonParser.toJson(list)
        PrefsUtils.set(context, TAG_RECENT, jsonStr)
    }

    fun addRecent(photoInfo: PhotoInfo, context: Context, saveToFile: Boolean = true) {
        LogUtil.d(TAG, "addRecent ${photoInfo.path}")
        mRecentSelectLruCache.add(photoInfo)
        if (saveToFile) {
            saveToDiskCache(context)
        }
    }

    fun getRecentList(context: Context, property: Property): List<PhotoInfo> {
        val isEmpty = mRecentSelectLruCache.size() == 0
        if (!isEmpty) {
            // The flag passed to getAll is true when bit 0x10 of property.type is clear.
            return mRecentSelectLruCache.getAll((property.type and 0x10) == 0)
        } else {
            val jsonStr =
                PrefsUtils.get(context, "${TAG_RECENT}", "null") as String
            if (jsonStr != "null") {
                // Entries are parsed as VideoInfo and then converted one by one to video or photo
                // info according to isVideoPath.
                val listInfo = JsonParser.parseList(jsonStr, VideoInfo::class.java)
                LogUtil.i(TAG, "recent List isEmpty:${listInfo == null || listInfo.isEmpty()}")
                if (listInfo == null || listInfo.isEmpty()) {
                    return emptyList()
                } else {
                    val list = mutableListOf<PhotoInfo>()
                    listInfo.forEach {
                        LogUtil.i(
                            TAG,
                            "${it._data}"
                        )
                        val photoInfo = if (it.isVideoPath()) {
                            it.getVideoInfo(true)
                        } else {
                            it.getPhotoInfo(true)
                        }
                        list.add(photoInfo)
                    }
                    // Refills memory so the next call returns from the cache without reading
                    // preferences.
                    mRecentSelectLruCache.putAll(list)
                    return mRecentSelectLruCache.getAll((property.type and 0x10) == 0)
                }
            } else {
                return emptyList()
            }
        }
    }

    /**
     * Adds the given items to the cache without clearing it first, then saves the merged list when
     * saveToFile is true.
     */
    fun setRecentList(infoList: List<PhotoInfo>, context: Context, saveToFile: Boolean = true) {
        mRecentSelectLruCache.putAll(infoList)
        if (saveToFile) {
            saveToDiskCache(context)
        }
    }
}
