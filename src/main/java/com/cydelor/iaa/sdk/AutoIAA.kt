/*
 * Wraps the autoIAAV2 list of AutoEvent rules, kept from shrinking.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class AutoIAA(val autoIAAV2: List<AutoEvent>)
