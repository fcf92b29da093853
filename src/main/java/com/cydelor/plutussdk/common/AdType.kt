/*
 * Lists the ad formats; each value string is what parseAdType matches, ignoring case.
 */
package com.cydelor.plutussdk.common

import java.io.Serializable

enum class AdType(val value: String) : Serializable {
    NONE(""),
    BA("Banner"),
    NA("Native"),
    SP("Splash"),
    IS("Interstitial"), // 插页式广告
    RW("Rewarded"), //激励视频广告
    RWIS("RewardedInterstitial"),   // 插页式激励视频广告
    MREC("Mrec"),
}
