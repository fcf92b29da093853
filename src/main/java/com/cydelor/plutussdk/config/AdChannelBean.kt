/*
 * Groups one non-null channel type with its list of AdEcpmBean entries; the list may be empty.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdChannelBean(
    val channelType: String,
    val ecpmList: List<AdEcpmBean>
)
