/*
 * Wraps an optional loading dialog as a no-argument callback that dismisses it only if it exists
 * and is showing.
 */
package com.android.library.common.billinglib.data

import android.app.Dialog

internal class RetryFailedOrderDismissLoading(
    private val loadingDialog: Dialog?,
) : Function0<Unit> {
    override fun invoke() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }
    }
}
