/*
 * Decides what happens when a purchase flow ends, whether or not it succeeded. A purchased entry
 * is verified in a coroutine on the IO dispatcher through verifyPurchaseResult, which gets the
 * loading and verify callbacks; any other outcome runs the failure callback and dismisses loading.
 */
package com.android.library.common.billinglib.data

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.BillingUtil
import com.android.library.common.billinglib.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 购买生命周期结束:此时不代表购买成功,可能购买失败了
 */
internal class BillingManagerPurchaseResultBlockCallback1(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val purchaseFailed: (() -> Unit)?,
    private val dismissLoading: () -> Unit,
    private val openFrom: String,
    private val verifyFinish: (PurchaseInfo) -> Unit,
    private val verifyFailed: (PurchaseInfo) -> Unit
) : ((BillingResult?, Purchase?, PurchaseInfo?) -> Unit) {
    override fun invoke(
        billingResult: BillingResult?,
        purchase: Purchase?,
        curPurchaseInfo: PurchaseInfo?
    ) {

        // Only curPurchaseInfo is read; billingResult and purchase are ignored, so a null info
        // counts as a failure.
        if (curPurchaseInfo != null && BillingUtil.isPurchased(curPurchaseInfo.purchase)) {
            // 购买成功,走后台和gp验货流程
            lifecycleScope.launch(Dispatchers.IO) {
               verifyPurchaseResult(curPurchaseInfo, openFrom,dismissLoading,verifyFinish,verifyFailed)
            }
        } else {
            purchaseFailed?.invoke()
            dismissLoading.invoke()
        }
    }
}
