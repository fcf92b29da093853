/*
 * Restores purchases for an activity by querying purchased subscription products under the
 * activity's key and then dropping that key's purchase-query callback. Each purchased entry is
 * checked with the server on the IO dispatcher inside the activity's lifecycle scope. Afterwards
 * restoreSuccess gets the verified entries when there are any, and otherwise noProductRestore
 * runs.
 */
package com.android.library.common.billinglib.data

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.android.library.common.billinglib.BillingUtil
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.R
import com.android.library.common.billinglib.toast.ToastWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BillingManagerRestore1(
    private val activity: FragmentActivity,
    private val restoreSuccess: ((List<PurchaseInfo>) -> Unit)?,
    private val noProductRestore: (() -> Unit)?,
    private val openFrom: String,
    private val defaultLaunch: Boolean
) : (() -> Unit) {
    override fun invoke() {
        val key = BillingManager.key(activity)
        BillingManager.queryPurchasedSubsProduct(key) { list ->
            BillingManager.purchaseQueryFinishBlockMap.remove(key)
            (list ?: arrayListOf()).apply {
                val purchaseList = this
                activity.lifecycleScope.launch {
                    val successPurchaseInfos = arrayListOf<PurchaseInfo>()
                    // Because withContext suspends inside forEach, the verifications run one after
                    // another rather than in parallel, so successPurchaseInfos is appended from
                    // one place at a time.
                    purchaseList.forEach { purchaseInfo ->
                        if (BillingUtil.isPurchased(purchaseInfo.purchase)) {
                            withContext(Dispatchers.IO) {

                                val success = BillingManager.verifyPurchaseInfoByService(purchaseInfo, openFrom)
                                if (success) {
                                    successPurchaseInfos.add(purchaseInfo)
                                }
                                // Toasts appear only when the restore was not a default launch,
                                // and only for products that BillingUtil does not classify as
                                // in-app for skuInfoList. That gives one toast per such entry,
                                // shown after switching to Main for the UI call.
                                if (defaultLaunch.not()) {
                                    if (!BillingUtil.isInappCmType(BillingManager.skuInfoList, purchaseInfo.productId)) {
                                        //只显示订阅类型提示
                                        withContext(Dispatchers.Main) {
                                            ToastWrapper.showToast(activity, if (success) R.string.str_success_to_restore_purchase else R.string.str_failed_to_restore_purchase)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (successPurchaseInfos.isNotEmpty()) {
                        restoreSuccess?.invoke(successPurchaseInfos)
                    } else {
                        noProductRestore?.invoke()
                    }
                }
            }
        }
    }
}
