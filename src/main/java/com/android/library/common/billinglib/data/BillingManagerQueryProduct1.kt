/*
 * Serves a product query from BillingManager's cached product map when it holds entries, and
 * otherwise asks the billing client to sync product info.
 */
package com.android.library.common.billinglib.data

import androidx.fragment.app.FragmentActivity
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.ProductInfo

/**
 * 查询商品信息
 */
internal class BillingManagerQueryProduct1(
    private val activity: FragmentActivity,
    private val callback: (List<ProductInfo>?) -> Unit
) : (() -> Unit) {
    override fun invoke() {
        IapInfo.logger.debug("开始查询商品信息")
        val key = BillingManager.key(activity)
        // Stored before the cache check, so the callback stays registered under this key in both
        // branches, replacing any earlier one for the same key.
        BillingManager.productDetailsQueryFinishBlockMap[key] = callback
        if (BillingManager.productInfoMap.isNotEmpty()) {
            IapInfo.logger.debug("结束查询商品信息,商品数量:${BillingManager.productInfoMap.values.size}:读取已缓存商品信息")
            callback.invoke(BillingManager.productInfoMap.values.toList())
        } else {
            BillingManager.mBillingClient.syncProductInfo()
        }
    }
}
