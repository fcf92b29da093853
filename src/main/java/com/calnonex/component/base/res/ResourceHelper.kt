package com.calnonex.component.base.res

import android.content.Context
import com.cydelor.slideplayersdk.bean.SPFontInfo
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.IOException

/**
 * Reads the resource configs the app ships in its assets.
 */
class ResourceHelper private constructor() {

    companion object {
        private val instance = ResourceHelper()

        @JvmStatic
        fun getInstance(): ResourceHelper = instance
    }

    /**
     * The fonts listed in an asset config: a JSON array of {fontIndex, fontName, fontPath}. An
     * absent or broken config gives an empty list.
     */
    fun readAssetFile(context: Context, assetPath: String): MutableList<SPFontInfo> {
        val json = try {
            context.assets.open(assetPath).use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: IOException) {
            return mutableListOf()
        }
        return try {
            val type = object : TypeToken<MutableList<SPFontInfo>>() {}.type
            Gson().fromJson<MutableList<SPFontInfo>>(json, type) ?: mutableListOf()
        } catch (e: JsonParseException) {
            mutableListOf()
        }
    }
}
