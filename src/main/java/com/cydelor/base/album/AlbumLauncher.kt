package com.cydelor.base.album

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.util.RouterUtils

/**
 * Opens the gallery to pick one photo that replaces another (the AIGC style page's face photo).
 * The gallery hands the pick back under key_gallery_rp_data as an [AlbumReplaceDataParcelable].
 */
object AlbumLauncher {

    /** The gallery's settings for a replace pick. */
    @JvmStatic
    fun getDefaultConfig(): Property = Property()

    /** Opens /gallery/gallery for a result delivered with [requestCode]. */
    @JvmStatic
    fun launch(config: Property, activity: Activity, requestCode: Int) {
        val postcard = ARouter.getInstance().build("/gallery/gallery")
            .withParcelable("key_gallery_property", config)
            .withBoolean(KEY_REPLACE, true)
        RouterUtils.navigateForResult(postcard, activity, requestCode)
    }

    /** Marks a replace pick in the gallery's launch intent. */
    const val KEY_REPLACE = "key_gallery_replace"
}
