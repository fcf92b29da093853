/*
 * Pairs an optional platform app id with a list of AdEcpmBeanOld entries that may be empty.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdChannelBeanOld(
    val platformAppId: String?,
    val ecpmInfoList: List<AdEcpmBeanOld>
)
