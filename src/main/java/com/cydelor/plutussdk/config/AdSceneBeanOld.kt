/*
 * Scene record in the format the scene loader parses; the slot field is named adSlotId here.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdSceneBeanOld(
    val sceneId: String,    // 广告场景标识
    val adSlotId: Int,    // 广告位
    val status: Int // 状态
)
