package com.cydelor.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

object SizeFormatter {

    /**
     * [value] rounded half-up to [decimals] places; with [stripZeros] trailing zeros go
     * (12.50 -> "12.5", 3.00 -> "3").
     */
    @JvmStatic
    fun formatNumber(value: Double, decimals: Int, stripZeros: Boolean): String {
        var number = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP)
        if (stripZeros) number = number.stripTrailingZeros()
        return number.toPlainString()
    }
}
