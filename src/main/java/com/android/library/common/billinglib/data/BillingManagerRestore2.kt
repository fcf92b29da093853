/*
 * Handles a failed restore. When the restore was not a default launch it shows the
 * failed-to-restore toast, and then it runs the optional restoreFailed callback in either case.
 */
package com.android.library.common.billinglib.data

import androidx.fragment.app.FragmentActivity
import com.android.library.common.billinglib.R
import com.android.library.common.billinglib.toast.ToastWrapper

internal class BillingManagerRestore2(
    private val defaultLaunch: Boolean,
    private val activity: FragmentActivity,
    private val restoreFailed: (() -> Unit)?
) : (() -> Unit) {
    override fun invoke() {
        if (defaultLaunch.not()) {
            ToastWrapper.showToast(activity, R.string.str_failed_to_restore_purchase)
        }
        restoreFailed?.invoke()
    }
}
