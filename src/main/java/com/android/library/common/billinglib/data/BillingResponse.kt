/*
 * Converts order-restore and order-verify responses into an IapResult, passing true as the third
 * argument and defaulting a missing expire time to 0 and a missing product id to "".
 */
package com.android.library.common.billinglib.data

fun IapOrderRestoreResponse.toIapSyncUserInfoResponse(): IapResult {
    return IapResult(
        this.vip,
        this.expireTime ?: 0L,
        true,
        this.productId ?: "",
    )
}

fun IapVerifyOrderResponse.toIapSyncUserInfoResponse(): IapResult {
    return IapResult(
        this.vip,
        this.expireTime ?: 0L,
        true,
        this.productId ?: "",
    )
}
