/*
 * Maps legacy ad configuration beans onto the new scene, slot, channel and eCPM beans.
 * convertSlotList is the entry point for slots: it normalizes each legacy type with toAdTypeValue,
 * drops slots whose result is empty, and hands the rest to convertSlot together with one app-id
 * list shared across the whole batch. convertSlot checks a fixed set of nullable per-channel
 * fields, keeps those with a non-null platformAppId, and sorts them into bidding channels, each
 * with one eCPM entry, and ordinary channels whose eCPM lists come from convertEcpmList. Scenes
 * map one-to-one with no filtering.
 */
package com.cydelor.plutussdk.config

import android.text.TextUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.common.toAdTypeValue

/**
 * Carries over only sceneId, status and adSlotId, which becomes slotId.
 */
fun convertScene(old: AdSceneBeanOld): AdSceneBean =
    AdSceneBean(sceneId = old.sceneId, slotId = old.adSlotId, status = old.status)

/**
 * Keeps the order and size of the input and logs each converted bean; an empty list gives an empty
 * list.
 */
fun convertSceneList(oldList: List<AdSceneBeanOld>): List<AdSceneBean> =
    oldList.map { convertScene(it).also { bean -> LogUtil.d("[LoadConfig]", bean.toString()) } }

/**
 * Converts one channel's legacy eCPM entries, choosing each entry's adType from the entry itself,
 * from the slot, or from a channel-specific override.
 */
fun convertEcpmList(
    channel: String,
    slotAdType: String,
    oldList: List<AdEcpmBeanOld>
): List<AdEcpmBean> {
    return oldList.map { bean ->
        var compatAdType = bean.extra?.type ?: ""
        // An entry's own extra.type wins; a null extra, a null type or an empty type falls back to
        // the slot's type.
        if (TextUtils.isEmpty(compatAdType)) {
            compatAdType = slotAdType
        }
        // This runs after the fallback, so it also overrides extra.type. For example, an entry
        // with extra.type "x" in an AdType.SP.value slot on AdChannelType.Topon ends as
        // AdType.NA.value, while the same entry on AdChannelType.Admob keeps "x".
        if (slotAdType == AdType.SP.value && channel == AdChannelType.Topon.value) {
            compatAdType = AdType.NA.value
        }
        LogUtil.d(
            "compatSlotBean",
            "channel $channel adType: $slotAdType, ecpm adType: ${bean.extra?.type}, compat adType:$compatAdType"
        )
        // Renames ecpm to value and keeps adUnitId and ifConcurrency unchanged, so the output
        // order matches oldList.
        val newBean = AdEcpmBean(
            adUnitId = bean.adUnitId,
            value = bean.ecpm,
            ifConcurrency = bean.ifConcurrency,
            adType = compatAdType
        )
        newBean
    }
}

/**
 * Builds one AdSlotBean from a legacy slot whose type is already normalized. As a side effect it
 * appends each new channel app id to appIdList, so the caller owns that list and may share it
 * across slots. A channel field that is null, or whose platformAppId is null, adds nothing to
 * either channel list or to appIdList.
 */
fun convertSlot(
    slotAdType: String,
    old: AdSlotBeanOld,
    appIdList: MutableList<AdAppIdBean>
): AdSlotBean {
    // Bidding channels: each holds exactly one eCPM entry built from the legacy field, with
    // ifConcurrency fixed at 0, in the fixed order of the blocks below. Two entries may share a
    // channel value, as both Mintegral fields do.
    val bidChannelList = mutableListOf<AdChannelBean>()
    // Ordinary channels, whose eCPM lists come from convertEcpmList and may hold several entries,
    // or none when the legacy list is empty.
    val magicChannelList = mutableListOf<AdChannelBean>()
    val channelSlotAdType = slotAdType
    // Used only by the Pangle bidding block: AdType.MREC.value becomes AdType.BA.value there, and
    // any other type passes through unchanged.
    val pangleSlotAdType = if (TextUtils.equals(slotAdType, AdType.MREC.value)) {
        AdType.BA.value
    } else {
        slotAdType
    }
    val spSlotAdType = if (TextUtils.equals(slotAdType, AdType.SP.value)) {
        AdType.NA.value
    } else {
        channelSlotAdType
    }
    old.bidChannelHelium?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Helium.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            // contains relies on AdAppIdBean equality, so a channel and app id pair already seen
            // in an earlier field or an earlier slot is added only once.
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            // The legacy bid field supplies a single adUnitId and ecpm, so this list always has
            // one element.
            val ecpmList = listOf(
                AdEcpmBean(
                    adUnitId = it.adUnitId,
                    value = it.ecpm,
                    ifConcurrency = 0,
                    adType = channelSlotAdType
                )
            )
            bidChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.bidChannelMintegral?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Mintegral.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = listOf(
                AdEcpmBean(
                    adUnitId = it.adUnitId,
                    value = it.ecpm,
                    ifConcurrency = 0,
                    adType = channelSlotAdType
                )
            )
            bidChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    // Registers under the same AdChannelType.Mintegral value as the block above, so a slot can
    // carry two Mintegral bidding channels that differ only in adType.
    old.bidChannelMintegralNa?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Mintegral.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            // For an AdType.MREC.value slot this entry is typed AdType.NA.value; for any other
            // slot it keeps the slot's type.
            val naAdType = AdType.NA.value
            val ecpmList = listOf(
                AdEcpmBean(
                    adUnitId = it.adUnitId,
                    value = it.ecpm,
                    ifConcurrency = 0,
                    adType = if (TextUtils.equals(slotAdType, AdType.MREC.value)) naAdType else channelSlotAdType
                )
            )
            bidChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    // With slotAdType AdType.MREC.value, this entry gets AdType.BA.value, while the Helium and
    // Mintegral bidding entries keep AdType.MREC.value.
    old.bidChannelPangle?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Pangle.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = listOf(
                AdEcpmBean(
                    adUnitId = it.adUnitId,
                    value = it.ecpm,
                    ifConcurrency = 0,
                    adType = pangleSlotAdType
                )
            )
            bidChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    // Mirrors the MintegralNa block for the AdChannelType.Pangle value, including the switch from
    // AdType.MREC.value to AdType.NA.value.
    old.bidChannelPangleNa?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Pangle.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val naAdType = AdType.NA.value
            val ecpmList = listOf(
                AdEcpmBean(
                    adUnitId = it.adUnitId,
                    value = it.ecpm,
                    ifConcurrency = 0,
                    adType = if (TextUtils.equals(slotAdType, AdType.MREC.value)) naAdType else channelSlotAdType
                )
            )
            bidChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    // Non-bidding fields start here. convertEcpmList receives the normalized slot type, so its
    // fallback and its Topon override act on that value and not on the legacy type.
    old.channelHelium?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Helium.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelAdmob?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Admob.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelApplovin?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.AppLovin.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (appIdList.contains(appId).not()) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelIronSource?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.IronSource.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelPangle?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Pangle.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelUnity?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Unity.value
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelVungle?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Vungle.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelChartboost?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Chartboost.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelPubNative?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.PubNative.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelSmaato?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Smaato.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelFacebook?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Audience.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelTradplus?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Tradplus.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelMax?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Max.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    // AdChannelType.Topon is the channel for which convertEcpmList rewrites the entries of an
    // AdType.SP.value slot to AdType.NA.value.
    old.channelTopon?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Topon.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }
    old.channelDigitalturbine?.let {
        if (it.platformAppId != null) {
            val adChannel = AdChannelType.Digitalturbine.value
            val appId = AdAppIdBean(adChannel, it.platformAppId)
            if (!appIdList.contains(appId)) {
                appIdList.add(appId)
            }
            val ecpmList = convertEcpmList(adChannel, slotAdType, it.ecpmInfoList)
            magicChannelList.add(AdChannelBean(adChannel, ecpmList))
        }
    }

    // Nullable legacy names and displayLimit default to empty strings. adType is the normalized
    // type passed in rather than the legacy one, and the numeric fields are copied unchanged.
    return AdSlotBean(
        slotId = old.id,
        slotName = old.adSlotName ?: "",
        adType = slotAdType,
        groupType = old.groupType,
        appName = old.appName ?: "",
        inventory = old.inventory,
        maxConcurrent = old.maxConcurrent,
        timeOut = old.timeOut,
        retryTime = old.retryTime,
        retryCount = old.retryCount,
        displayInterval = old.displayInterval,
        displayLimit = old.displayLimit ?: "",
        bidChannels = bidChannelList,
        channels = magicChannelList
    )
}

// 类型无法转换为 adType 的广告位会被丢弃
fun convertSlotList(oldList: List<AdSlotBeanOld>): Pair<List<AdSlotBean>, List<AdAppIdBean>> {
    // appIdResult is shared by every convertSlot call, so it collects each distinct channel app id
    // across all slots in first-seen order.
    val slotResult = mutableListOf<AdSlotBean>()
    val appIdResult = mutableListOf<AdAppIdBean>()

    oldList.forEach { bean ->
        val slotAdType = bean.type ?: ""
        // A null legacy type becomes an empty string before normalization; toAdTypeValue decides
        // which types survive.
        val adType = toAdTypeValue(slotAdType)
        if (!TextUtils.isEmpty(adType)) {
            val newSlot = convertSlot(adType, bean, appIdResult)
            LogUtil.d("[LoadConfig]", newSlot.toString())
            slotResult.add(newSlot)
        }
    }
    // Slots keep their input order, minus the dropped ones; an empty input returns two empty
    // lists.
    return slotResult to appIdResult
}
