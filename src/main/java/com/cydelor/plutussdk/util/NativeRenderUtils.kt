package com.cydelor.plutussdk.util

import android.content.Context
import com.anythink.nativead.api.ATNativeMaterial
import com.cydelor.common.utils.LogUtil

/**
 * Sizes and checks for self-rendered native ads.
 */
object NativeRenderUtils {

    fun dpToPx(context: Context, dp: Float): Int = DisplayUtils.dpToPx(context, dp)

    /**
     * Logs which of the material's parts are missing; the binder hides those views.
     */
    fun checkMaterial(material: ATNativeMaterial) {
        val missing = ArrayList<String>()
        if (material.getTitle().isNullOrEmpty()) missing.add("title")
        if (material.getDescriptionText().isNullOrEmpty()) missing.add("desc")
        if (material.getCallToActionText().isNullOrEmpty()) missing.add("cta")
        if (material.getIconImageUrl().isNullOrEmpty() && material.getAdIconView() == null) missing.add("icon")
        if (missing.isNotEmpty()) {
            LogUtil.w("[Plutus]NativeRenderUtils", "native material lacks: $missing")
        }
    }
}
