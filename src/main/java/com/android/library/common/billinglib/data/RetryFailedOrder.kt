/*
 * Starts a retry of a failed order by passing its id to IapInfo.getFailedOrderPurchaseInfo along
 * with a RetryFailedOrderCallback, which receives the resulting PurchaseInfo, possibly null,
 * verifies it and reports back through the given callbacks.
 */
package com.android.library.common.billinglib.data

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo

fun retryFailedOrder(
    orderId: String,
    lifecycleScope: LifecycleCoroutineScope,
    openFrom: String,
    dismissLoading: () -> Unit,
    verifyFinish: (PurchaseInfo) -> Unit,
    verifyFailed: () -> Unit
) {
    IapInfo.getFailedOrderPurchaseInfo(
        orderId,
        RetryFailedOrderCallback(
            lifecycleScope = lifecycleScope,
            openFrom = openFrom,
            dismissLoading = dismissLoading,
            verifyFinish = verifyFinish,
            verifyFailed = verifyFailed,
        )
    )
}
