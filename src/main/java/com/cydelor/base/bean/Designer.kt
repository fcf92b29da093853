/*
 * Loads the bundled designer JSON asset into a shared field; designers stays null until load()
 * runs and reads non-empty content.
 */
package com.cydelor.base.bean

import android.text.TextUtils
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.JsonParser

object Designer{
    var designers:DesignerBean? = null
    fun load() {
        val json: String = FileUtils2.readAssetsFile(AppContextProvider.getAppContext(), "designer/config.json")
        if (!TextUtils.isEmpty(json)) {
            designers = JsonParser.fromJson(json, DesignerBean::class.java)
        }
    }
}
