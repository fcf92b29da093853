/*
 * Loads template thumbnails into image views through Glide, computes where the export watermark
 * sits, reads the app version code and checks whether a context's activity is gone. `loadThumb` is
 * the main path. It first refuses contexts that `isActivityDestroy` reports as gone, then branches
 * on the template type. Static and animated images share one Glide request built with
 * `buildGlideRequestOptions`, and a listener marks the template loaded and starts frame-sequence
 * animations. Short videos are loaded as `VideoDrawable` into a `ShortVideoViewTarget` only when
 * the view lacks a live one. The `ImageViewUtils` object forwards to these extensions as static
 * methods.
 */
package com.cydelor.base.engine

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lanrovo.justshot.framesequence.FrameSequenceDrawable
import com.cydelor.base.AppPreferences
import com.cydelor.base.DimenIds
import com.cydelor.base.DrawableIds
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.glide.CustomGlideModule
import com.cydelor.base.rcycleply.ShortVideoViewTarget
import com.cydelor.base.rcycleply.video.VideoDrawable
import com.cydelor.base.util.TemplateShowTracker
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.faceanimtool.encoder.WatermarkParam
import kotlin.math.roundToInt

/**
 * One-shot hook: the listener removes itself on the first focus gain before running `block`, so
 * `block` runs at most once per call and focus losses are ignored.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
fun View.addOnWindowFocusedListener(block: () -> Unit) {
    viewTreeObserver.addOnWindowFocusChangeListener(object :
        ViewTreeObserver.OnWindowFocusChangeListener {
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            if (hasFocus) {
                viewTreeObserver.removeOnWindowFocusChangeListener(this)
                block.invoke()
            }
        }
    })
}

/**
 * Passing -1 means no placeholder. The override size is the view's width and height at call time,
 * so the result depends on whether layout has already happened.
 */
fun ImageView.buildGlideRequestOptions(placeHolderId: Int): RequestOptions {
    var options = RequestOptions()
    options = if (placeHolderId != -1) {
        options.placeholder(placeHolderId).diskCacheStrategy(DiskCacheStrategy.DATA)
            .override(width, height)
    } else {
        options.diskCacheStrategy(DiskCacheStrategy.DATA)
            .override(width, height)
    }
    return options
}

fun buildWatermarkParam(context: Context, srcSize: Rect): WatermarkParam? {
    // Returns null when the watermark preference is off, so callers must treat null as no
    // watermark.
    if (!AppPreferences.getInstance().isWatermarkEnabled(context)) {
        return null
    }
    // Decodes only the bounds of the watermark drawable to get its aspect ratio without allocating
    // a bitmap. With a 40 px height and a 200x50 image, the width is 160.
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        inScaled = false
    }
    BitmapFactory.decodeResource(context.resources, DrawableIds.watermark, options)
    // Cal Watermark param
    val watermarkHeight = context.resources.getDimensionPixelSize(DimenIds.watermarkHeight)
    val watermarkWidth =
        (watermarkHeight * (options.outWidth.toFloat() / options.outHeight)).roundToInt()

    // `editHeight` holds the horizontal extent, starting at the screen width, and `editWidth` the
    // vertical one, scaled by the source's height/width ratio.
    var editHeight = ScreenUtils.getScreenWidth()
    var editWidth = (editHeight.toFloat() * (srcSize.height().toFloat() / srcSize.width())).roundToInt()
    // The area is clamped to fit the screen height. For a 1080x2340 screen and a 1080x3000 source,
    // 3000 is clamped to 2340 and `editHeight` becomes round(2340*1080/3000) = 842.
    if (editWidth > ScreenUtils.getScreenHeight()) { // Taller than the screen
        editWidth = ScreenUtils.getScreenHeight()
        editHeight = (editWidth.toFloat() * (srcSize.width().toFloat() / srcSize.height())).roundToInt()
    }
    // The first `setRectInfo` argument is `editHeight - right - watermarkWidth`. With `editHeight`
    // 1080, a 20 px margin and a 160 px watermark, LTR gives `right` 20 and x 900. RTL gives
    // `right` 900 and x 20, which is the left side.
    val right = if (!ScreenUtils.isRtl(context.applicationContext)) { // padding right
        context.resources.getDimensionPixelSize(DimenIds.watermarkMarginHorizontal)
    } else { // rtl layout, watermark on the left
        editHeight - context.resources.getDimensionPixelSize(DimenIds.watermarkMarginHorizontal) - watermarkWidth
    }
    val bottom = context.resources.getDimensionPixelSize(DimenIds.watermarkMarginBottom) // bottom

    // Watermark param
    return WatermarkParam().apply {
        identifier = "ic_save_watermark"
        setRectInfo(
            editHeight - right - watermarkWidth,
            bottom,
            watermarkWidth,
            watermarkHeight,
            editHeight,
            editWidth
        )
    }
}

fun Context.getVersionCode(): Int {
    var versionCode = 0
    try {
        // Falls back to 0 when the package lookup throws `NameNotFoundException`.
        val pi = packageManager.getPackageInfo(packageName, 0)
        versionCode = pi.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return versionCode
}

/**
 * Wrappers are judged by the context they wrap; other contexts that are neither an Activity nor an
 * Application count as destroyed, so loadThumb skips them.
 */
fun Context.isActivityDestroy(): Boolean {
    // `Activity` and `Application` are both `ContextWrapper` subclasses, so their branches must
    // come before the wrapper branch. Wrappers recurse through `baseContext`, and a null base
    // counts as destroyed.
    return when (this) {
        is Activity -> {
            isFinishing || isDestroyed
        }
        is Application -> {
            false
        }
        is ContextWrapper -> {
            baseContext?.isActivityDestroy() ?: true
        }
        else -> {
            true
        }
    }
}

/**
 * Same test as the `Activity` branch of `isActivityDestroy`, without unwrapping.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun Activity.isActivityDestroyed() : Boolean = (isFinishing || isDestroyed)

/**
 * 加载缩略图，根据不同的模版类型采用对应的加载方式。
 *
 * @receiver 加载容器
 * @param url 模版缩略图链接
 * @param placeHolderId 占位图Id
 * @param type 模版类型
 *              0 - 静态; 1 - 动态; 3 - 短视频
 */
fun ImageView.loadThumb(
    url: String?,
    @DrawableRes placeHolderId: Int, type: Int = 0,
    template: TemplateItem,
    tracker: TemplateShowTracker,
    listener: RequestListener<VideoDrawable>? = null
) {
    if (url == null) {
        return
    }
    val context = this.context
    // Glide rejects requests started for a destroyed activity, so the load is skipped instead.
    // Type values other than 0, 1 and 3 also do nothing.
    if (context.isActivityDestroy()) {
        return
    }
    if (type == 0 || type == 1) {
        // The options applied after `.diskCacheStrategy(RESOURCE)` also set a strategy. Glide's
        // `apply` copies set fields from the later options, so DATA takes effect.
        Glide.with(this.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply(buildGlideRequestOptions(placeHolderId)).listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The tracker is marked only on success. Returning false in both callbacks
                    // lets Glide still set the resource, or its failure drawable, on the view.
                    tracker.markLoaded(template)
                    if (type == 1 && resource is FrameSequenceDrawable) {
                        resource.start()
                    }
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

            }).into(this)
        // `into` returns before an asynchronous load finishes, so this starts only a
        // `FrameSequenceDrawable` already on the view; the listener starts the newly loaded one.
        if (type == 1) {
            startAnim()
        }
    } else if (type == 3) {
        val drawable = this.drawable
        // A view already holding a non-recycled `VideoDrawable` is left alone. A recycled one, or
        // any other drawable, triggers a fresh load.
        val ret = if (drawable is VideoDrawable) {
            drawable.isRecycled
        } else {
            // no video drawable yet, load it
            true
        }
        LogUtil.info(
            "ShortVideo",
            "loadVideo ret:$ret drawable:${if (this.drawable is VideoDrawable) "ShortVideoDrawable" else "nullDrawable"}"
        )
        if (ret) {
            // Shared module options are applied first, then the per-view size, the placeholder and
            // a 30000 ms timeout. `listener` may be null.
            Glide.with(this).`as`(VideoDrawable::class.java)
                .apply(CustomGlideModule.requestOptions)
                .load(url)
                .apply(buildGlideRequestOptions(placeHolderId).timeout(30000))
                .listener(listener)
                .into(ShortVideoViewTarget(this))
        }
    }
}

fun ImageView.startAnim() {
    // Only `FrameSequenceDrawable` content is affected; other drawables are ignored.
    if (drawable != null) {
        val drawableItem = drawable
        if (drawableItem is FrameSequenceDrawable) {
            drawableItem.start()
        }
    }
}

fun ImageView.stopAnim() {
    // Mirrors `startAnim`: only `FrameSequenceDrawable` content is stopped.
    if (drawable != null) {
        val drawableItem = drawable
        if (drawableItem is FrameSequenceDrawable) {
            drawableItem.stop()
        }
    }
}

// 网络加载并自动播放Webp动图
fun ImageView.webpWithUrlAutoPlay(
    url: String?,
    @DrawableRes placeHolderId: Int
) {
    if (url == null) {
        return
    }
    // Starts any frame-sequence result as soon as it is ready and returns false so Glide still
    // sets it on the view. There is no lifecycle check, size override or tracking here.
    Glide.with(context)
        .load(url)
        .placeholder(placeHolderId)
        .listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (resource is FrameSequenceDrawable) {
                    resource.start()
                }
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        }).into(this)
}

/** The helpers above for callers that name them through ImageViewUtils. */
object ImageViewUtils {
    @JvmStatic
    fun isActivityDestroyed(activity: Activity): Boolean = activity.isActivityDestroyed()

    @JvmStatic
    fun isActivityDestroy(context: Context): Boolean = context.isActivityDestroy()

    @JvmStatic
    fun buildWatermarkParam(context: Context, srcSize: Rect): WatermarkParam? =
        com.cydelor.base.engine.buildWatermarkParam(context, srcSize)

    /**
     * This entry point passes no listener, so short-video loads made through it report nothing
     * back.
     */
    @JvmStatic
    fun loadThumb(
        imageView: ImageView,
        url: String?,
        @DrawableRes placeHolderId: Int,
        type: Int,
        template: TemplateItem,
        tracker: TemplateShowTracker,
    ) = imageView.loadThumb(url, placeHolderId, type, template, tracker)

    @JvmStatic
    fun stopFrameAnim(imageView: ImageView) = imageView.stopAnim()
}
