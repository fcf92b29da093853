/*
 * Runs the optional purchaseFailed callback if one is set, then logs that the purchase of skuId
 * has ended.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo

internal class BuySkuDetailsEndLogger(private val purchaseFailed: (() -> Unit)?, private val skuId: String) : () -> Unit {
    override fun invoke() {
        purchaseFailed?.invoke()
        IapInfo.logger.info("结束购买商品 $skuId")
    }
}
