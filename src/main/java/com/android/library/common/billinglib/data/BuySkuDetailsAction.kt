/*
 * Starts the purchase of one product when invoked, optionally showing a loading dialog first. With
 * no iapGrade, it calls BillingManager.purchaseProduct right away on the calling thread with a
 * null strategy. With an iapGrade, it fetches a grade strategy on an IO coroutine in the
 * activity's lifecycle scope, then purchases on the main thread with that strategy. If the
 * strategy is null or invalid, it calls purchaseFailed and logs instead of purchasing.
 */
package com.android.library.common.billinglib.data

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.loading.IapLoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BuySkuDetailsAction(
    private val showLoading: Boolean,
    private val activity: FragmentActivity,
    private val iapGrade: IapGrade?,
    private val skuId: String,
    private val openFrom: String,
    private val verifyFinish: (PurchaseInfo) -> Unit,
    private val verifyFailed: (PurchaseInfo) -> Unit,
    private val purchaseFailed: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        // The dialog is shown before any network work. It stays null when showLoading is false,
        // which makes the later dismiss call do nothing.
        val loadingDialog =
            if (showLoading) IapLoadingDialog(activity).apply { show() } else null
        val loadingDismiss = BuySkuDetailsDismissLoading(loadingDialog)
        val lifecycleScope = activity.lifecycleScope
        // orderId is computed once, before the branch, so both purchase paths receive the same
        // value.
        val orderId = BillingManager.key(activity)
        if (iapGrade != null) {
            // Upgrade/downgrade: fetch the grade strategy from the server before purchasing
            lifecycleScope.launch(Dispatchers.IO) {
                val strategy =
                    BillingServerManager.instance.requestIapGradeStrategy(iapGrade)
                if (strategy == null || !strategy.isValid) {
                    // The code switches to Main so that purchaseFailed and the logging run on the
                    // UI thread, not on the IO dispatcher.
                    withContext(Dispatchers.Main) {
                        purchaseFailed?.invoke()
                        val desc = if (strategy == null) {
                            "返回strategy为空"
                        } else {
                            "返回strategy值无效:$strategy"
                        }
                        IapInfo.logger.info("订阅升级降级服务器请求token和策略requestIapGradeStrategy失败, $desc")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        BillingManager.purchaseProduct(
                            orderId,
                            skuId,
                            activity,
                            strategy,
                            BillingManagerPurchaseResultBlockCallback1(lifecycleScope, purchaseFailed, loadingDismiss, openFrom, verifyFinish, verifyFailed)
                        )
                    }
                }
            }
        } else {
            BillingManager.purchaseProduct(
                orderId,
                skuId,
                activity,
                null,
                BillingManagerPurchaseResultBlockCallback1(lifecycleScope, purchaseFailed, loadingDismiss, openFrom, verifyFinish, verifyFailed)
            )
        }
    }
}
