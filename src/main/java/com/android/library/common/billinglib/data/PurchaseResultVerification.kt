/*
 * Checks a completed purchase with the server, then reports the result on the main thread. On
 * success it logs the purchase with openFrom, dismisses the loading dialog, then calls
 * verifyFinish. On failure it calls verifyFailed before dismissing the dialog. Both branches log
 * the end of the purchase.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun verifyPurchaseResult(
    purchaseInfo: PurchaseInfo,
    openFrom: String,
    dismissLoading: () -> Unit,
    verifyFinish: (PurchaseInfo) -> Unit,
    verifyFailed: (PurchaseInfo) -> Unit
){
    // This request runs on the caller's dispatcher, and its result is used as a plain Boolean.
    val entity = CreditsGrantUtils.requestVerifyPurchaseOrder(purchaseInfo)
    if (entity){
        withContext(Dispatchers.Main){
            BillingManager.mBillingClient.logPurchase(purchaseInfo,openFrom)
            dismissLoading()
            verifyFinish(purchaseInfo)
            IapInfo.logger.info("结束购买商品 ${purchaseInfo.productId}")
        }
    }else{
        withContext(Dispatchers.Main) {
            verifyFailed(purchaseInfo)
            dismissLoading()
            IapInfo.logger.info("结束购买商品 ${purchaseInfo.productId}")
        }
    }
}
