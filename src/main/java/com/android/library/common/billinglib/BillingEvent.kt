/*
 * Turns a finished purchase into analytics events: the price comes from the purchase's revenue
 * string and the extra parameters from the properties bundle.
 */
package com.android.library.common.billinglib

import android.content.Context
import android.os.Bundle
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.EventDataCreator

/**
 * Purchase analytics: a finished purchase is reported to Adjust (under the subscription event
 * token Billing holds) and to Firebase, with its price, currency and order id.
 */
object BillingEvent {

    fun onPurchaseSuccessEvent(context: Context?, purchaseInfo: PurchaseInfo, properties: Bundle) {
        // A revenue that does not parse, such as an empty string, is reported as a price of 0.0.
        val price = purchaseInfo.revenue.toDoubleOrNull() ?: 0.0
        val extra = properties.getBundle(Billing.CONST_KEY_EXTRA)
        val params = mutableMapOf("product_id" to purchaseInfo.productId)
        // Only the string values of the extra bundle are copied, and others are skipped; an extra
        // key named product_id overwrites the product id.
        extra?.keySet()?.forEach { key -> extra.getString(key)?.let { params[key] = it } }
        val tracker = UniversalTracker.getInstance()
        val adjustToken = properties.getString(Billing.CONST_KEY_EVENT_ADJUST_SUBS_ID)
        // No Adjust event is sent when the token is missing, empty or the literal text "null"; the
        // Firebase event below is sent either way.
        if (!adjustToken.isNullOrEmpty() && adjustToken != "null") {
            tracker.trackAdjustEvent(
                EventDataCreator.createAdjustEventData(adjustToken, price, purchaseInfo.currency, purchaseInfo.orderId, params)
            )
        }
        tracker.trackFireBaseEvent(
            EventDataCreator.createFireBaseEventData(
                "iap_purchase_success", price, purchaseInfo.currency, purchaseInfo.orderId, extra?.getString("source"), params
            )
        )
    }
}
