/*
 * Turns one slot channel config into an AdParam tagged with the given loader type, copying channel
 * and ad types, unit id, eCPM value as bid price, level and slot id.
 */
package com.cydelor.plutussdk.loader

import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.scene.AdChlInfo

object SlotChannelFactory {
    fun createChannel(chlInfo: AdChlInfo, loadType: AdLoader.Type): AdParam {
        return AdParam(
            channelType = chlInfo.channelType,
            slotAdType = chlInfo.slotAdType,
            chlAdType = chlInfo.chlAdType,
            loadType = loadType,
            adId = chlInfo.adUnitId,
            bidPrice = chlInfo.ecpmValue,
            level = chlInfo.level,
            slotId = chlInfo.slotId
        )
    }
}
