/*
 * Serializable bidding strategy code with an optional custom logic class name.
 */
package com.cydelor.base.adscene

import java.io.Serializable

data class GlobalBiddingAdPriceShowStrategyInfo(
    val biddingStrategy: Int,
    val customLogicalClassName: String? = null
) : Serializable
