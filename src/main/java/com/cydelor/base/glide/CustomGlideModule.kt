/*
 * Configures the app's Glide instance. It routes files and input streams to VideoDrawable decoders
 * and chains FrameDecoder models into Bitmap and ClearResourceHolder outputs. It also sizes the
 * caches and the source thread pool from DeviceUtils, using fixed values when the device level is
 * 5.
 */
package com.cydelor.base.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.cydelor.base.rcycleply.VideoStreamDecoder
import com.cydelor.base.rcycleply.video.ClearResourceDecoder
import com.cydelor.base.rcycleply.video.ClearResourceHolder
import com.cydelor.base.rcycleply.video.FileVideoDecoder
import com.cydelor.base.rcycleply.video.FrameBitmapDecoder
import com.cydelor.base.rcycleply.video.FrameDecoder
import com.cydelor.base.rcycleply.video.VideoDrawable
import com.cydelor.base.rcycleply.video.VideoFileLoader
import com.cydelor.common.utils.device.DeviceUtils
import java.io.File
import java.io.InputStream

@GlideModule
class CustomGlideModule : AppGlideModule() {

    companion object {
        /**
         * Shared options that make a request decode to VideoDrawable, which selects the video
         * decoders registered below. lock() prevents further changes to this shared instance.
         */
        val requestOptions: RequestOptions =
            RequestOptions.decodeTypeOf(VideoDrawable::class.java).lock()
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // prepend places these ahead of the built-in decoders for the same source type, so file
        // and stream models reach the video decoders first.
        registry.prepend(
            File::class.java,
            VideoDrawable::class.java,
            FileVideoDecoder(VideoFileLoader(context, glide))
        )
        // 使用自定义实现
        registry.prepend(InputStream::class.java, VideoDrawable::class.java, VideoStreamDecoder())
        // UnitModelLoader passes the FrameDecoder model through unchanged as data for the decoders
        // registered next.
        registry.append(
            FrameDecoder::class.java,
            FrameDecoder::class.java,
            UnitModelLoader.Factory.getInstance()
        )
        registry.append(
            "Bitmap",
            FrameDecoder::class.java,
            Bitmap::class.java,
            FrameBitmapDecoder()
        )
        registry.prepend(
            FrameDecoder::class.java,
            ClearResourceHolder::class.java,
            ClearResourceDecoder()
        )
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Both sizes come from DeviceUtils.cacheSize() unless the device level is 5, in which case
        // each is 20971520 bytes (20 × 1024 × 1024). A null size keeps Glide's default.
        val memoryCacheSize = if (DeviceUtils.deviceLevel() != 5) DeviceUtils.cacheSize() else 20971520L
        val bitmapPoolSize = if (DeviceUtils.deviceLevel() != 5) DeviceUtils.cacheSize() else 20971520L
        if (bitmapPoolSize != null) {
            builder.setBitmapPool(LruBitmapPool(bitmapPoolSize))
        }
        if (memoryCacheSize != null) {
            builder.setMemoryCache(LruResourceCache(memoryCacheSize))
        }
        // Caps the internal-cache disk cache at 104857600 bytes (100 MiB).
        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context,
                104857600L
            )
        )

        // A null thread count keeps Glide's default source executor.
        val threadCount = if (DeviceUtils.deviceLevel() != 5) DeviceUtils.threadCount() else 8
        if (threadCount != null) {
            val executorBuilder = GlideExecutor.newSourceBuilder()
            executorBuilder.setThreadCount(threadCount!!)
            builder.setSourceExecutor(executorBuilder.build())
        }
        // Requests default to preferring RGB_565, which uses 2 bytes per pixel instead of 4, with
        // a 30000 ms timeout.
        builder.setDefaultRequestOptions(
            RequestOptions().format(DecodeFormat.PREFER_RGB_565).timeout(30000)
        )
    }

}
