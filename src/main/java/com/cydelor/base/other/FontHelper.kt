package com.cydelor.base.other

import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.res.bean.ResType
import com.calnonex.component.base.utils.FontUtils
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LogUtil

/**
 * Fetches the fonts a template's text layers need (its extra's resDep names) ahead of the editor,
 * through the resource component; fonts already downloaded or shipped are skipped.
 */
object FontHelper {
    private const val TAG = "FontHelper"

    /** Fonts are fetched at package level 1, as the editor asks for them. */
    private const val FONT_PACKAGE_LEVEL = 1

    /** [downloadUrl] empty: the resource component asks the server for each font's address. */
    @JvmStatic
    fun downloadFonts(fontNames: List<String>?, downloadUrl: String?) {
        if (fontNames.isNullOrEmpty()) {
            return
        }
        val context = AppContextProvider.getContext()
        val resComponent = ComponentFactory.instance.getResComponent()
        fontNames.filter { it.isNotEmpty() && FontUtils.getFontCore(context, it) == null }.forEach { name ->
            LogUtil.d(TAG, "download font $name")
            resComponent.requestRemoteRes(context, name, ResType.FONT.id, FONT_PACKAGE_LEVEL, downloadUrl, null)
        }
    }

    @JvmStatic
    fun preloadFonts(fontNames: List<String>?, downloadUrl: String?) {
        downloadFonts(fontNames, downloadUrl)
    }
}
