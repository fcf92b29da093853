package com.cydelor.plutussdk.channel

import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.loader.AdLoader

/**
 * One configured channel unit of a slot, as a loader asks a channel for it. adType is the slot's
 * type (which load runs), type/adSubType the form the channel serves it in. price starts at the
 * configured bid price and is raised by the loaders; reset() brings it and the options back.
 */
class AdParam(
    val channelType: AdChannelType = AdChannelType.None,
    val slotAdType: AdType = AdType.NONE,
    val chlAdType: AdType = AdType.NONE,
    val loadType: AdLoader.Type = AdLoader.Type.None,
    val adId: String = "",
    val bidPrice: Double = 0.0,
    val level: Int = 0,
    val slotId: Int = 0,
) : AdChannelCallback() {

    var price: Double = bidPrice

    val floorPrice: Double get() = price

    val adUnitId: String get() = adId
    val unitId: String get() = adId
    val mAdUnitId: String get() = adId

    val adType: AdType get() = slotAdType
    val type: AdType get() = chlAdType
    val mAdType: AdType get() = chlAdType
    val adSubType: AdType get() = chlAdType

    /** The waterfall group the channel was configured in. */
    val depth: Int get() = level

    fun loadType(): AdLoader.Type = loadType

    fun reset() {
        price = bidPrice
        clearExtras()
    }

    override fun toString(): String {
        return "AdParam(channel=${channelType.value}, adType=${slotAdType.value}, chlAdType=${chlAdType.value}, " +
                "unitId='$adId', price=$price, level=$level, slotId=$slotId, loadType=${loadType.value}, extras=${extrasText()})"
    }

    companion object {
        fun empty(): AdParam = AdParam()
    }
}
