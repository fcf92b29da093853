/*
 * Handles the purchase info found for a retried order: when present, it verifies it with the
 * server on the IO dispatcher through CreditsGrantUtils, then switches to Main to either finish
 * via retryFailedOrderFinish or report failure. A null purchase info goes straight to the failure
 * path on Main. All work runs in the given lifecycle scope, so it is cancelled when that lifecycle
 * is destroyed.
 */
package com.android.library.common.billinglib.data

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.library.common.billinglib.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RetryFailedOrderCallback(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val openFrom: String,
    private val dismissLoading: () -> Unit,
    private val verifyFinish: (PurchaseInfo) -> Unit,
    private val verifyFailed: () -> Unit
) : Function1<PurchaseInfo?, Unit> {

    override fun invoke(purchaseInfo: PurchaseInfo?) {
        if (purchaseInfo != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                val verified = CreditsGrantUtils.requestVerifyPurchaseOrder(purchaseInfo)
                if (verified) {
                    withContext(Dispatchers.Main) {
                        retryFailedOrderFinish(purchaseInfo, openFrom, dismissLoading, verifyFinish)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // On failure verifyFailed runs before dismissLoading; on success
                        // dismissLoading is handed to retryFailedOrderFinish rather than called
                        // here.
                        verifyFailed()
                        dismissLoading()
                    }
                }
            }
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                verifyFailed()
                dismissLoading()
            }
        }
    }
}
