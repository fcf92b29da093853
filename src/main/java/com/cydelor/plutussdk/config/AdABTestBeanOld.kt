/*
 * Immutable value holding a single nullable distribution type string, with equality and copy
 * generated by the data class.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdABTestBeanOld(
    val distributionType: String?
)
