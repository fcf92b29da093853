/*
 * Carries the single type string for AdEcpmBeanOld's nullable extra field, kept intact under
 * shrinking.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdEcpmExtraBeanOld(
    val type: String
)
