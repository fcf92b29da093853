/*
 * Like AdEcpmBean, but the value is named ecpm and the type sits in an optional extra object.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdEcpmBeanOld(
    val adUnitId: String,
    val ecpm: Double,
    val ifConcurrency: Int,
    val extra: AdEcpmExtraBeanOld?
)
