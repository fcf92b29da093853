/*
 * Completes a product query by invoking the callback with null instead of a product list.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.ProductInfo

internal class BillingManagerQueryProduct2(
    private val callback: (List<ProductInfo>?) -> Unit
) : (() -> Unit) {
    override fun invoke() {
        callback.invoke(null)
    }
}
