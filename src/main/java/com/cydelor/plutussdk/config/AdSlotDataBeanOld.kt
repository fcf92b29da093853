/*
 * Gson model holding the slot list, read from the JSON key configList, plus optional A/B test
 * info.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AdSlotDataBeanOld(
    @SerializedName("configList")
    val data: List<AdSlotBeanOld>?,
    val abTestInfo: AdABTestBeanOld?,
)
