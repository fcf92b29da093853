/*
 * Links a scene identifier to an ad slot with a status; @Keep stops code shrinking from removing
 * or renaming it.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdSceneBean(
    val sceneId: String,    // 广告场景标识
    val slotId: Int,    // 广告位
    val status: Int // 状态
) {
    override fun toString(): String = "AdSceneBean{sceneId:$sceneId, slotId:$slotId, status:$status}"
}
