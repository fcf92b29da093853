/*
 * Ends server verification of a consumable order: on success it logs the purchase through the
 * billing client, and in every case it logs the outcome with the product id.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import kotlin.jvm.internal.Ref

internal fun verifyPurchaseInfoByServiceResult(
    success: Ref.BooleanRef,
    purchaseInfo: PurchaseInfo,
    from: String
) {
    if (success.element) {
        BillingManager.mBillingClient.logPurchase(purchaseInfo, from)
    }
    val isSuccess = if (success.element) "成功" else "失败"
    IapInfo.logger.info("结束服务器消耗类商品订单校验：$isSuccess ${purchaseInfo.productId}")
}
