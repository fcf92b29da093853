package com.calnonex.component.base.utils

import android.content.Context
import android.graphics.Typeface

/**
 * The typeface of a font name; the default typeface when the font is not there.
 */
object FontUtil {
    private const val ASSET_PREFIX = "file:///android_asset/"

    @JvmStatic
    fun getTypeface(context: Context, fontName: String?): Typeface {
        val path = FontUtils.getFontCore(context, fontName) ?: return Typeface.DEFAULT
        return try {
            if (path.startsWith(ASSET_PREFIX)) {
                Typeface.createFromAsset(context.assets, path.substring(ASSET_PREFIX.length))
            } else {
                Typeface.createFromFile(path)
            }
        } catch (e: RuntimeException) {
            Typeface.DEFAULT
        }
    }
}
