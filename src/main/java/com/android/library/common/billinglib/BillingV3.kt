/*
 * Queries product details with one request per product type and merges the answers into a single
 * callback. SKUs are grouped into subs and inapp, and each group is queried asynchronously. The
 * callback fires once, when the last group has answered.
 */
package com.android.library.common.billinglib

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * Product query one type at a time, used when the client does not report the product-details
 * feature or IapInfo.useOldQueryProduct is set.
 */
class BillingV3(
    private val context: Context,
    private val billingClient: BillingClient,
    private val debug: Boolean
) {

    fun syncProductInfo(skuList: List<SkuInfo>, callback: BillingCallback) {
        // Any type other than subs, including the consume type, is queried as inapp.
        val byType = skuList.groupBy {
            if (it.type == BillingClient.ProductType.SUBS) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        }
        // An empty SKU list answers at once with an empty list, since no query would ever call
        // back.
        if (byType.isEmpty()) {
            callback.onProductDetailsResponse(emptyList())
            return
        }
        val results = mutableMapOf<String, List<ProductDetails>>()
        byType.forEach { (type, skus) ->
            val params = QueryProductDetailsParams.newBuilder().setProductList(skus.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it.sku).setProductType(type).build()
            }).build()
            billingClient.queryProductDetailsAsync(params) { result, details ->
                if (debug) {
                    IapInfo.logger.debug("queryProductDetails $type: ${result.responseCode}")
                }
                synchronized(results) {
                    results[type] = details
                    // Answers may arrive on other threads, so the map is guarded; with both types
                    // present, the second answer sends the flattened details of both.
                    if (results.size == byType.size) {
                        callback.onProductDetailsResponse(ProductInfo.mapFromProductDetails(results.values.flatten()))
                    }
                }
            }
        }
    }
}
