package com.cydelor.base.album

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.util.RouterUtils

/** Opens the gallery for a template's photos. */
object AlbumNavigator {

    /**
     * Opens /gallery/gallery with the template under key_gallery_template, where the gallery's
     * helper reads it, and the gallery's settings under key_gallery_property (defaults when null).
     */
    @JvmStatic
    fun openMvEntry(templateItem: TemplateItem, activity: Activity, property: Property?, animated: Boolean) {
        val postcard = ARouter.getInstance().build("/gallery/gallery")
            .withParcelable("key_gallery_template", templateItem)
            .withParcelable("key_gallery_property", property ?: Property())
        RouterUtils.navigate(postcard, activity, false, animated)
    }
}
