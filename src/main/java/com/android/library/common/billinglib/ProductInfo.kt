/*
 * Wraps one ProductDetails and reads price, micros and currency from it, choosing where to read by
 * product type. For subscriptions each value comes from the last pricing phase of the first offer;
 * for other types it comes from the one-time offer. The same first offer supplies the token that
 * buildBillingFlowParams passes to the purchase flow.
 */
package com.android.library.common.billinglib

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.library.common.billinglib.data.IapGradeStrategy

/**
 * Product details as the store returned them, with the price the paywall shows.
 */
open class ProductInfo(@Transient val productDetails: ProductDetails) {

    val productId: String
        get() = productDetails.productId

    val type: String
        get() = productDetails.productType

    /** First offer of a subscription (its last pricing phase is the recurring price). */
    private val offer: ProductDetails.SubscriptionOfferDetails?
        get() = productDetails.subscriptionOfferDetails?.firstOrNull()

    /**
     * A missing offer or phase gives an empty string rather than null.
     */
    val price: String
        get() = if (type == BillingClient.ProductType.SUBS) {
            offer?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice.orEmpty()
        } else {
            productDetails.oneTimePurchaseOfferDetails?.formattedPrice.orEmpty()
        }

    /**
     * Micros are millionths of the currency unit, so 4990000 means 4.99; a missing offer gives 0.
     */
    val priceAmountMicros: Long
        get() = if (type == BillingClient.ProductType.SUBS) {
            offer?.pricingPhases?.pricingPhaseList?.lastOrNull()?.priceAmountMicros ?: 0L
        } else {
            productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
        }

    val currency: String
        get() = if (type == BillingClient.ProductType.SUBS) {
            offer?.pricingPhases?.pricingPhaseList?.lastOrNull()?.priceCurrencyCode.orEmpty()
        } else {
            productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode.orEmpty()
        }

    /**
     * Flow params for this product; an upgrade strategy replaces the old purchase token.
     */
    fun buildBillingFlowParams(obfuscatedAccountId: String?, gradeStrategy: IapGradeStrategy?): BillingFlowParams {
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        // Only subscriptions carry offers here; for a one-time product offer is null and no token
        // is set.
        offer?.offerToken?.let { productParams.setOfferToken(it) }
        val builder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams.build()))
        // A null or empty account id is left out rather than set.
        if (!obfuscatedAccountId.isNullOrEmpty()) {
            builder.setObfuscatedAccountId(obfuscatedAccountId)
        }
        // The old purchase token and replacement mode come from the strategy; without a valid
        // strategy the flow is a plain purchase.
        if (gradeStrategy != null && gradeStrategy.isValid) {
            builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(gradeStrategy.token!!)
                    .setSubscriptionReplacementMode(gradeStrategy.model)
                    .build()
            )
        }
        return builder.build()
    }

    override fun toString(): String = "ProductInfo(productId=$productId, type=$type, price=$price)"

    companion object {
        @JvmStatic
        fun mapFromProductDetails(list: List<ProductDetails>): List<ProductInfo> = list.map { ProductInfo(it) }
    }
}
