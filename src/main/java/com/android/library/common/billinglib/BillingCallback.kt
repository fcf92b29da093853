package com.android.library.common.billinglib

import com.android.billingclient.api.BillingResult

/**
 * Results of the billing client, dispatched by Billing to every registered callback.
 */
interface BillingCallback {
    fun onConnectedResponse(success: Boolean)

    fun onProductDetailsResponse(productDetails: List<ProductInfo>?)

    fun onPurchaseSuccess(purchaseInfo: PurchaseInfo)

    fun onPurchaseFailed(billingResult: BillingResult)

    fun onQueryPurchasedResponse(purchases: List<PurchaseInfo>?)
}
