package com.android.library.common.billinglib

import com.android.billingclient.api.Purchase

/**
 * A store purchase joined with its product, in the form the billing server verifies. The ids
 * (idfa, firebaseid, afid) are filled in by Billing when it knows them.
 */
open class PurchaseInfo(
    @JvmField var purchase: Purchase,
    productInfo: ProductInfo?
) {
    @JvmField var orderId: String = purchase.orderId.orEmpty()
    @JvmField var productId: String = purchase.products.firstOrNull().orEmpty()
    @JvmField var purchaseToken: String = purchase.purchaseToken
    @JvmField var token: String = purchase.purchaseToken
    @JvmField var purchaseTime: Long = purchase.purchaseTime
    @JvmField var quantity: String = purchase.quantity.toString()
    @JvmField var productNum: Int = purchase.quantity
    @JvmField var price: String = productInfo?.price.orEmpty()
    @JvmField var currency: String = productInfo?.currency.orEmpty()
    @JvmField var revenue: String = ((productInfo?.priceAmountMicros ?: 0L) / 1_000_000.0).toString()
    @JvmField var ifBuyOut: Boolean = productInfo?.type == "inapp"
    @JvmField var idfa: String = ""
    @JvmField var firebaseid: String = ""
    @JvmField var afid: String = ""

    fun getProducts(): List<String> = purchase.products

    override fun toString(): String =
        "PurchaseInfo(orderId=$orderId, productId=$productId, purchaseTime=$purchaseTime, state=${purchase.purchaseState})"
}
