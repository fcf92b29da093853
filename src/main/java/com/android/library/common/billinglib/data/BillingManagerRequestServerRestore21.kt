/*
 * Ignores the toRetry flag and always returns null.
 */
package com.android.library.common.billinglib.data

// 服务端恢复结束后不做任何处理
internal object BillingManagerRequestServerRestore21 : (Boolean) -> Nothing? {
    override fun invoke(toRetry: Boolean): Nothing? {
        return null
    }
}
