/*
 * Serializable holder for a direct-show ad type, which defaults to -1.
 */
package com.cydelor.base.adscene

import java.io.Serializable

data class DirectShowStrategyInfo(val showAdType: Int = -1) : Serializable
