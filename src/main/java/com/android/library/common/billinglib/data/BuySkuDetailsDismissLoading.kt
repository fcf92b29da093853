/*
 * Dismisses the loading dialog only when it exists and is showing, so a null dialog means nothing
 * happens.
 */
package com.android.library.common.billinglib.data

import android.app.Dialog

internal class BuySkuDetailsDismissLoading(private val loadingDialog: Dialog?) : () -> Unit {
    override fun invoke() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }
}
