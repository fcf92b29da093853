/*
 * Keeps bitmaps in memory by string key and evicts the least recently used ones once their total
 * byte size exceeds maxSize.
 */
package com.cydelor.mediacodeclib.cache

import android.graphics.Bitmap
import androidx.collection.LruCache

class BitmapLruCache(initialCapacity: Int, maxSize: Int) :
    LruCache<String, Bitmap>(maxSize) {


    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.byteCount
    }
}
