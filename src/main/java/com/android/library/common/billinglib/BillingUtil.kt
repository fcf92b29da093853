/*
 * Checks purchases against the app's SKU list, finishes them with the billing client and hashes
 * strings. consume picks the store call by product type. It answers through its result callback
 * exactly once, either at once or from the client's async callback.
 */
package com.android.library.common.billinglib

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import java.security.MessageDigest

/**
 * Helpers around Play Billing purchases shared by Billing and BillingManager.
 */
object BillingUtil {

    /**
     * Matched as written against SkuInfo.type, so registered entries must use this exact spelling.
     */
    private const val TYPE_INAPP_CONSUME = "inapp_comsume"

    @JvmStatic
    fun isPurchased(purchase: Purchase?): Boolean =
        purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED

    @JvmStatic
    fun getProductId(purchase: Purchase?): String = purchase?.products?.firstOrNull().orEmpty()

    /** True when the product is registered as a one-time (consumable) product. */
    @JvmStatic
    fun isInappCmType(skuList: List<SkuInfo>?, productId: String?): Boolean =
        skuList.orEmpty().any {
            // A subscription with the same id gives false, and so does a null or empty list.
            it.sku == productId && (it.type == BillingClient.ProductType.INAPP || it.type == TYPE_INAPP_CONSUME)
        }

    @JvmStatic
    fun isInappCmType(skuList: List<SkuInfo>?, purchase: Purchase?): Boolean =
        isInappCmType(skuList, getProductId(purchase))

    /** True when one of the purchase's products is among the registered SKUs. */
    @JvmStatic
    fun includePurchaseList(skuList: List<SkuInfo>?, purchase: Purchase?): Boolean {
        // A null purchase is never included; a purchase counts when any of its products equals any
        // registered sku.
        val products = purchase?.products ?: return false
        return skuList.orEmpty().any { products.contains(it.sku) }
    }

    /**
     * Consumes a one-time product, or acknowledges a subscription; the result reaches [result].
     */
    @JvmStatic
    fun consume(
        billingClient: BillingClient?,
        type: String,
        purchase: Purchase,
        result: (BillingResult) -> Void?
    ) {
        // Without a client the caller still gets one answer, with SERVICE_DISCONNECTED, so a flow
        // waiting on the callback is not left hanging.
        if (billingClient == null) {
            result(
                BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build()
            )
            return
        }
        // Only the exact INAPP type is consumed; any other type string, including the consume
        // type, takes the acknowledge path.
        if (type == BillingClient.ProductType.INAPP) {
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.consumeAsync(params) { billingResult, _ -> result(billingResult) }
        } else if (purchase.isAcknowledged) {
            result(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build())
        } else {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.acknowledgePurchase(params) { billingResult -> result(billingResult) }
        }
    }

    @JvmStatic
    fun encryptMD5ToString(data: String?): String {
        if (data.isNullOrEmpty()) return ""
        val digest = MessageDigest.getInstance("MD5").digest(data.toByteArray())
        // Each digest byte becomes two upper-case hex digits, so a hash is 32 characters; a null
        // or empty input gives an empty string instead of a hash.
        return digest.joinToString("") { String.format("%02X", it) }
    }

    /** Logs why the billing client is not ready. */
    @JvmStatic
    fun printInfos(billing: Billing) {
        IapInfo.logger.debug("billing client not ready: ${billing.javaClass.simpleName}")
    }
}
