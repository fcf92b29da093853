/*
 * Logs the purchase with the billing client, then dismisses loading, then passes the purchase to
 * verifyFinish.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.PurchaseInfo

internal fun retryFailedOrderFinish(
    purchaseInfo: PurchaseInfo, openFrom: String,
    dismissLoading: () -> Unit,
    verifyFinish: (PurchaseInfo) -> Unit
) {

    BillingManager.mBillingClient.logPurchase(purchaseInfo, openFrom)
    dismissLoading()
    verifyFinish(purchaseInfo)
}
