/*
 * Keeps one process-wide bitmap pool. obtain creates the single BitmapPool and, under the same
 * lock, installs an LRU delegate capped at maxCacheSize. clear and getBitmap pass through to that
 * delegate. recycle frees the bitmap directly and does not return it to the pool.
 */
package com.calnonex.component.base.bmppool

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import com.calnonex.component.base.bmppool.inter.BitmapPoolDelegate
import com.calnonex.component.base.bmppool.strategy.LruPoolStrategy

class BitmapPool private constructor(private val context: Context) {
    companion object {
        /**
         * 1024 * 1024 * 20 = 20,971,520, which is 20 MiB, given to LruPoolStrategy as its limit.
         */
        private val maxCacheSize = 1024 *1024 * 20

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BitmapPool? = null

        private var delegate: BitmapPoolDelegate? = null

        fun obtain(context: Context): BitmapPool {
            // Double-checked locking. The unlocked read skips locking after creation, and the
            // second read under the lock stops two threads from each building an instance. Once
            // the pool exists, later context arguments are ignored.
            return instance ?: synchronized(this) {
                instance
                    ?: BitmapPool(context).also {
                        instance = it
                        delegate = LruPoolStrategy(maxCacheSize)
                    }
            }
        }
    }

    private var appContext: Context = context.applicationContext
    fun clear() {
        delegate?.clear()
    }

    fun getBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        return delegate?.getBitmap(width, height, config)
    }

    fun recycle(bitmap: Bitmap) {
        bitmap.recycle()
    }
}
