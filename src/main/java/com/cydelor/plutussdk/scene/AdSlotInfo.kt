/*
 * Builds a slot's runtime view from its configuration bean: the scalar settings are copied, then
 * the init block sorts every configured channel entry into bid, priority or normal candidate
 * lists. Channels whose type parses to None or is missing from the context's supported channels
 * are logged and skipped. Each kept ecpm entry becomes an AdChlInfo through createCandidate. Once
 * loaded, the priority and normal lists are ordered by descending ecpm, and normal candidates get
 * level numbers starting at 2.
 */
package com.cydelor.plutussdk.scene

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.common.parseAdChannelType
import com.cydelor.plutussdk.common.parseAdType
import com.cydelor.plutussdk.config.AdEcpmBean
import com.cydelor.plutussdk.config.AdSlotBean

class AdSlotInfo(
    private val context: AdContext,
    val adType: AdType,
    val adTypeLevel: Int,
    slotBean: AdSlotBean
) {
    val slotId: Int = slotBean.slotId
    val slotName: String = slotBean.slotName
    val groupType: Int = slotBean.groupType
    val appName: String = slotBean.appName
    val inventory: Int = slotBean.inventory
    val maxConcurrent: Int = slotBean.maxConcurrent
    val timeout: Int = slotBean.timeOut
    val retryTime: Int = slotBean.retryTime
    val retryCount: Int = slotBean.retryCount
    val displayInterval: Int = slotBean.displayInterval

    /* 竞价广告集合 */
    val bidAds = ArrayList<AdChlInfo>()

    /* 优先广告 */
    val priorityAds = ArrayList<AdChlInfo>()

    /* 普通广告 */
    val normalAds = ArrayList<AdChlInfo>()

    init {
        // Runs after slotId and the other fields above are set, which createCandidate relies on
        // when it copies slotId into each candidate.
        loadChannels(slotBean)
    }

    private fun loadChannels(slotBean: AdSlotBean) {
        // 正常渠道
        for (channel in slotBean.channels) {
            val channelType = parseAdChannelType(channel.channelType)
            val hasChannel = context.config.supportedChannels().contains(channelType)
            if (channelType == AdChannelType.None || !hasChannel) {
                LogUtil.w(TAG, "inValid channel type: ${channelType.value}")
                continue
            }

            // 同一渠道下有多个ecpm参数
            for (ecpm in channel.ecpmList) {
                val candidate = createCandidate(channelType, ecpm)
                // Only an ifConcurrency of exactly 1 makes a priority candidate; 0 or any other
                // value goes to the normal list.
                if (candidate.ifConcurrency == 1)
                    priorityAds.add(candidate)
                else
                    normalAds.add(candidate)
            }
        }

        // 竞价广告，只取第一个ecpm参数
        for (channel in slotBean.bidChannels) {
            // An empty ecpm list is skipped before the type is parsed, so no warning is logged for
            // it.
            if (channel.ecpmList.isEmpty()) continue
            val channelType = parseAdChannelType(channel.channelType)
            val hasChannel = context.config.supportedChannels().contains(channelType)
            if (channelType == AdChannelType.None || !hasChannel) {
                LogUtil.w(TAG, "inValid bid channel type: ${channelType.value}")
                continue
            }

            // Only the first ecpm entry of a bid channel is used, and any further entries are
            // ignored.
            val ecpm = channel.ecpmList[0]
            val candidate = createCandidate(channelType, ecpm)

            bidAds.add(candidate)
        }

        // 优先广告按ecpm降序排列
        if (priorityAds.size > 1)
            // The sort is stable, so entries with equal ecpm keep their configuration order.
            priorityAds.sortWith(ListEcpmComparator())
        // 正常广告按ecpm降序排列
        if (normalAds.size > 1)
            normalAds.sortWith(BidEcpmComparator())
        // 设置广告优先级属性
        for ((index, ad) in normalAds.withIndex())
            // Levels start at 2: normal ecpm values [5.0, 2.0] get levels 2 and 3, while priority
            // and bid candidates keep whatever level AdChlInfo gives them.
            ad.level = index + 2
    }

    private fun createCandidate(channel: AdChannelType, ecpm: AdEcpmBean) : AdChlInfo {
        // ecpm中的广告类型配置优先级最高
        var ecpmAdType = parseAdType(ecpm.adType)
        // A NONE type on the ecpm entry falls back to the slot's own ad type.
        if (ecpmAdType == AdType.NONE)
            ecpmAdType = adType

        return AdChlInfo(
            slotId = slotId,
            channelType = channel,
            slotAdType = adType,
            chlAdType = ecpmAdType,
            adUnitId = ecpm.adUnitId,
            ecpmValue = ecpm.value,
            ifConcurrency = ecpm.ifConcurrency
        )
    }

    /**
     * Passes o2 before o1, which yields descending ecpm, so 3.5 sorts ahead of 1.2;
     * BidEcpmComparator below orders the same way.
     */
    class ListEcpmComparator : Comparator<AdChlInfo> {
        override fun compare(o1: AdChlInfo, o2: AdChlInfo): Int {
            return compareValues(o2.ecpmValue, o1.ecpmValue)
        }
    }

    class BidEcpmComparator : Comparator<AdChlInfo> {
        override fun compare(o1: AdChlInfo, o2: AdChlInfo): Int {
            return compareValues(o2.ecpmValue, o1.ecpmValue)
        }
    }

    companion object {
        private const val TAG = "[Plutus]AdSlotInfo"
    }

}
