/*
 * Maps codes 10 and 20 to Chinese texts about failing to get SceneConfig or AdConfig. Any other
 * code gives an empty string.
 */
package com.cydelor.plutussdk.common

fun errorMessage(errCode: Int): String {
    return when (errCode) {
        10 -> "获取SceneConfig失败"
        20 -> "获取AdConfig失败"
        else -> ""
    }
}
