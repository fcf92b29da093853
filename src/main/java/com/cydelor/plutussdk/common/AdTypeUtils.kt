/*
 * Converts Chinese format labels and English format names into AdType values or their strings, and
 * tells rewarded formats apart.
 */
package com.cydelor.plutussdk.common

/**
 * Returns the English value string, not the enum. An unknown label yields NONE's empty string.
 */
fun toAdTypeValue(adTypeCN: String): String {
    return when (adTypeCN) {
        "开屏广告" -> AdType.SP.value
        "插屏广告" -> AdType.IS.value
        "原生广告" -> AdType.NA.value
        "激励视频广告" -> AdType.RW.value
        "插页式激励视频广告" -> AdType.RWIS.value
        "横幅广告" -> AdType.BA.value
        "MREC广告" -> AdType.MREC.value
        else -> AdType.NONE.value
    }
}

/**
 * Plain rewarded and rewarded-interstitial both count as rewarded.
 */
fun isRewarded(adType: AdType): Boolean {
    return adType == AdType.RW || adType == AdType.RWIS
}

fun parseAdType(adTypeStr: String): AdType {
    // Lowercasing first makes matching case-insensitive, so "RewardedInterstitial" becomes
    // "rewardedinterstitial" and maps to RWIS.
    return when (adTypeStr.lowercase()) {
        "banner" -> {AdType.BA}
        "native" -> {AdType.NA}
        "splash" -> {AdType.SP}
        "interstitial" ->{ AdType.IS}
        "rewarded" -> { AdType.RW }
        "rewardedinterstitial" -> { AdType.RWIS }
        "mrec" -> { AdType.MREC }
        else -> { AdType.NONE }
    }
}
