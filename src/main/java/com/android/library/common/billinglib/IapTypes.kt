package com.android.library.common.billinglib

import com.android.library.common.billinglib.data.IapResult
import okhttp3.Interceptor

/**
 * Billing server settings: its host, the user's language, and interceptors added to its client.
 */
data class DioInfo(
    val host: String,
    val language: String = "",
    val interceptors: List<Interceptor>? = null
)

/** Analytics the host app receives from the billing library. */
interface IapEvent {
    fun onEvent(event: String)

    fun onEvent(event: String, params: Map<String, String>)

    fun logPurchase(openFrom: String, purchaseInfo: PurchaseInfo)

    fun getPurchaseAdjustId(): String
}

/** Key-value storage of the billing library; reads answer through a callback. */
interface IapStorage {
    fun putString(key: String, value: String)

    fun getString(key: String, defaultValue: String, callback: (String) -> Unit)
}

/** Told when the member (VIP) state changes. */
interface IapResultChanged {
    fun onIapResultChanged(iapResult: IapResult, purchaseInfo: PurchaseInfo?)
}
