/*
 * Glide-based image loading helpers for ImageView, plus small Context, Activity and parsing
 * utilities. loadThumb is the main path. It drops null URLs and contexts that isActivityDestroy
 * rejects, then branches on the TYPE_ constants. Normal and webp types load a Drawable with the
 * options from buildGlideRequestOptions and report each successful load to the tracker. The video
 * type loads a VideoDrawable into a ShortVideoViewTarget, but only when the view does not already
 * hold a live one. startAnim and stopAnim act on whichever animated drawable the view holds at the
 * moment they are called.
 */
package com.cydelor.base.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lanrovo.justshot.framesequence.FrameSequenceDrawable
import com.cydelor.base.StringResources
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.glide.CustomGlideModule
import com.cydelor.base.rcycleply.ShortVideoViewTarget
import com.cydelor.base.rcycleply.video.VideoDrawable
import com.cydelor.common.utils.LogUtil
import java.util.Locale

/**
 * Builds the per-view options, where -1 means no placeholder; override uses the view's width and
 * height at call time, so the requested size depends on whether layout has already run.
 */
fun ImageView.buildGlideRequestOptions(placeholderResId: Int): RequestOptions {
    val options: RequestOptions = if (placeholderResId == -1) {
        RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .override(width, height)
    } else {
        RequestOptions()
            .placeholder(placeholderResId)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .override(width, height)
    }

    return options
}

/**
 * Returns 0 when the package lookup fails, so callers cannot tell a failed lookup from a real
 * version code of 0.
 */
fun Context.getVersionCode(): Int {
    val PACKAGE_NAME: String = getPackageName()

    var versionCode = 0
    try {
        val pi: PackageInfo = getPackageManager().getPackageInfo(PACKAGE_NAME, 0)
        versionCode = pi.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return versionCode
}

/**
 * An Activity counts as destroyed once it is finishing or destroyed, and an Application never
 * does; any other Context, including wrappers, returns true, so loadThumb skips loading for them.
 */
fun Context.isActivityDestroy(): Boolean {
    if (this is Activity) {
        val activity: Activity = this
        var isDestroy = activity.isFinishing
        isDestroy = isDestroy || activity.isDestroyed

        return isDestroy
    } else if (this is Application) {
        return false
    }

    return true
}

fun Activity.isActivityDestroyed(): Boolean {
    var isDestroy = isFinishing
    isDestroy = isDestroy || isDestroyed

    return isDestroy
}

/**
 * Loads a thumbnail into this image view.
 *
 * @param type 0 normal, 1 webp, 3 video
 */
fun ImageView.loadThumb(
    url: String?,
    holderImage: Int,
    type: Int = 0,
    template: TemplateItem,
    tracker: TemplateShowTracker,
    requestListener: RequestListener<VideoDrawable>? = null
) {
    // Only null is filtered; an empty string still goes to Glide.
    if (url == null) {
        return
    }
    val context: Context = this.context
    if (context.isActivityDestroy()) {
        return
    }

    when (type) {
        TYPE_NORMAL, TYPE_WEBP -> {
            Glide.with(this.context).load(url)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(buildGlideRequestOptions(holderImage))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on to apply its own failure handling to
                        // the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Called on every successful delivery; returning false still lets Glide
                        // set the drawable on the view.
                        tracker.markLoaded(template)

                        return false
                    }

                }).into(this)

            // startAnim runs right after the request is issued, so it starts whatever drawable the
            // view holds at this moment.
            if (type == TYPE_WEBP) {
                startAnim()
            }
        }
        TYPE_VIDEO -> {
            // ret is true when the view holds no VideoDrawable or a recycled one; a live
            // VideoDrawable is kept and no new load is started.
            val ret: Boolean = if (drawable is VideoDrawable) {
                (drawable as VideoDrawable).isRecycled
            } else {
                // 默认可以替换
                true
            }
            LogUtil.log(
                "ShortVideo",
                "loadVideo ret:$ret drawable:${if (drawable is VideoDrawable) "ShortVideoDrawable" else "nullDrawable"}"
            )
            if (ret) {
                // The module-wide video options go first, then the placeholder options with a
                // timeout of 30 * 1000 = 30000 ms; requestListener may be null.
                Glide.with(this).`as`(VideoDrawable::class.java)
                    .apply(CustomGlideModule.requestOptions)
                    .load(url)
                    .apply(buildGlideRequestOptions(holderImage).timeout(30 * 1000))
                    .listener(requestListener)
                    .into(
                        ShortVideoViewTarget(this)
                    )
            }
        }
    }
}

/**
 * Unlike loadThumb, this starts a FrameSequenceDrawable from onResourceReady, once Glide has
 * actually delivered it.
 */
fun ImageView.webpWithUrlAutoPlay(url: String?, placeHolder: Int) {
    if (url == null) {
        return
    }
    Glide.with(context).load(url)
        .placeholder(placeHolder)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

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

        }).into(this)
}

/**
 * "42" gives 42, while null, "", "12a" or "3000000000" (beyond Int range, so parseInt throws) all
 * give daultValue.
 */
fun parseIntOrDefault(value: String?, daultValue: Int = 0): Int {
    if (value == null || value.isEmpty()) {
        return daultValue
    }

    try {
        return Integer.parseInt(value)
    } catch (e: Exception) {
    }

    return daultValue
}

/**
 * Builds two hashtags from the app name, e.g. "foo.bar.Lite" becomes "foobar", then "Foobar", then
 * "#Foobar #Foobarapp".
 */
fun Context.shareTag(): String {
    var name = resources.getString(StringResources.app_name_x)
    name = name.removeSuffix(".Lite")
    name = name.replace(".", "")
    // Guards name[0], which would throw if every character had been stripped.
    if (name.isNotEmpty()) {
        val toUpperCase: String = name[0].uppercase(Locale.getDefault())
        name = toUpperCase + name.substring(1)
    }

    return "#$name #${name}app"
}

/** The share page's name for [shareTag]. */
fun buildShareTag(context: Context): String = context.shareTag()

/**
 * loadThumb has no branch for any other value, such as 2, so such a type loads nothing.
 */
const val TYPE_NORMAL = 0
const val TYPE_WEBP = 1
const val TYPE_VIDEO = 3

/**
 * Any other drawable type, or no drawable, is left untouched; stopAnim below follows the same
 * rule.
 */
fun ImageView.startAnim() {
    if (drawable != null) {
        if (drawable is VideoDrawable) {
            (drawable as VideoDrawable).start()
        } else if (drawable is FrameSequenceDrawable) {
            (drawable as FrameSequenceDrawable).start()
        }
    }
}

fun ImageView.stopAnim() {
    if (drawable != null) {
        if (drawable is VideoDrawable) {
            (drawable as VideoDrawable).stop()
        } else if (drawable is FrameSequenceDrawable) {
            (drawable as FrameSequenceDrawable).stop()
        }
    }
}
