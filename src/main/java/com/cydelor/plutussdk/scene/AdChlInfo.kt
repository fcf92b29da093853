/*
 * Holds the configuration of one channel ad slot: its serial number, channel, the scene and
 * channel ad types, unit id, price and a concurrency flag. Only level can change after
 * construction; it defaults to 1. toString prints every field, using the value of each ad type.
 */
package com.cydelor.plutussdk.scene

import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType

/**
 * 广告渠道信息
 */
class AdChlInfo(
        val slotId: Int,              // adSlot流水号
        val channelType: AdChannelType,// 广告渠道
        val slotAdType: AdType,        // 场景广告类型
        val chlAdType: AdType,         // 渠道广告类型
        val adUnitId: String,         // 广告单元id
        val ecpmValue: Double,        // 广告价格
        val ifConcurrency: Int        // 广告是否可并发
) {

    var level: Int = 1

    override fun toString(): String {
        return "AdChlInfo(slotId=$slotId, " +
                "channelType=$channelType, " +
                "slotAdType=${slotAdType.value}, " +
                "chlAdType=${chlAdType.value}, " +
                "adUnitId='$adUnitId', " +
                "ecpmValue=$ecpmValue, " +
                "ifConcurrency=$ifConcurrency, level=$level)"
    }
}
