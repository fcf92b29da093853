/*
 * Keeps a most-recent-first list of PhotoInfo entries with no repeated _data values, capped at 50
 * entries. add moves an entry to the front, putAll feeds a batch through add, and getAll and size
 * expose only the first requireSize entries, with an option to skip VideoInfo items.
 */
package com.melnetor.gallery.version2

import com.cydelor.base.album.PhotoInfo
import com.melnetor.gallery.data.VideoInfo

/**
 * 最近最经常使用（there is no LRU cache for actual use, just make some sorting algorithms）
 */
class RecentLruCache(private val requireSize: Int, private val TAG: String = "recent") {

    private val cacheList = ArrayList<PhotoInfo>(requireSize)

    private val maxSize = 50

    /**
     * Matches are collected first and removed afterwards, because removing from cacheList inside
     * forEach would break the iteration; every entry with an equal _data is dropped.
     */
    private fun remove(photoInfo: PhotoInfo) {
        val removeList = ArrayList<PhotoInfo>()
        cacheList.forEach {
            if (it._data == photoInfo._data){removeList.add(it) }
        }
        removeList.forEach {
            cacheList.remove(it)
        }
    }

    /**
     * 重复添加会放在最上面
     */
    fun add(photoInfo: PhotoInfo) {
        remove(photoInfo)
        if (cacheList.isEmpty()) {
            cacheList.add(photoInfo)
        } else {
            cacheList.add(0, photoInfo)
        }

        if (cacheList.size > maxSize) {
            // 移除末尾的
            cacheList.removeAt(cacheList.lastIndex)
        }
    }

    /**
     * 按添加的顺序排，越接近0, 越近期添加的
     */
    fun getAll( ignoreVideo: Boolean =false): List<PhotoInfo> {
        val targetList = if (ignoreVideo) {
            cacheList.filter {
                it !is VideoInfo
            }
        } else { cacheList }

        return targetList.filterIndexed { index, photoInfo ->
           index < requireSize
        }
    }

    fun putAll(photoInfoList: List<PhotoInfo>){
        // Adding in reverse leaves the input order intact: for [a, b, c], c then b then a are
        // pushed to the front, giving a, b, c.
        photoInfoList.filterNotNull().reversed().forEach {
           add(it)
        }
    }

    fun size(): Int {
        return if (cacheList.size <= requireSize) cacheList.size else requireSize
    }

}
