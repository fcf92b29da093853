package com.calnonex.component.base.utils

import android.content.Context
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.res.bean.ResType
import java.io.File

/**
 * Where the font of a given name is: a font downloaded by the resource component, else a font
 * the app ships in its assets (fonts/<name>.ttf).
 */
object FontUtils {
    private const val ASSET_FONT_DIR = "fonts/"

    /** The font file for the name, or null when neither a download nor an asset has it. */
    @JvmStatic
    fun getFontCore(context: Context, fontName: String?): String? {
        if (fontName.isNullOrEmpty()) {
            return null
        }
        val downloaded = ComponentFactory.instance.getResComponent()
            .getRemoteFontPath(context, ResType.FONT.id, fontName)
        if (!downloaded.isNullOrEmpty() && File(downloaded).isFile) {
            return downloaded
        }
        val asset = ASSET_FONT_DIR + fontName + ".ttf"
        val assets = context.assets.list(ASSET_FONT_DIR.trimEnd('/')) ?: emptyArray()
        return if (assets.contains("$fontName.ttf")) "file:///android_asset/$asset" else null
    }

    @JvmStatic
    fun getFontPath(context: Context, fontName: String?): String? = getFontCore(context, fontName)

    /** The path the app's own copy of the font has (an asset path). */
    @JvmStatic
    fun getFontPath(fontName: String): String = "file:///android_asset/$ASSET_FONT_DIR$fontName.ttf"
}
