package com.cydelor.common.utils

/** Version code of the running app, read through AppContextProvider. */
object VersionUtils {

    @JvmStatic
    fun getVersionCode(): Int = AppInfoUtils.versionCode(AppContextProvider.getContext()).toInt()
}
