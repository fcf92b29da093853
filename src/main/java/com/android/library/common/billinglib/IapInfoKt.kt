/*
 * Shared helpers: event name constants, MD5 hashing through BillingUtil, and conversion between
 * PurchaseInfo and JSON text through GsonUtil for the failed-order list.
 */
@file:JvmName("IapInfoKt")

package com.android.library.common.billinglib

import com.android.library.common.billinglib.gson.GsonUtil

const val IAP_NO_INTERNET = "IAP_no_Internet"
const val IAP_PRICE_ERROR = "IAP_price_error"
fun String.md5Convert(): String {
    return BillingUtil.encryptMD5ToString(this)
}


internal fun PurchaseInfo.toJsonString(): String {
    return GsonUtil.toJsonString(this)
}

internal fun String.toPurchaseInfo(): PurchaseInfo? {
    return GsonUtil.parseObject(this, PurchaseInfo::class.java)
}
