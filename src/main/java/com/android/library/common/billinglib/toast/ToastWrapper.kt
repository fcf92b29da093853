/*
 * Shows a short or long toast for a string resource, using the application context rather than the
 * caller's context.
 */
package com.android.library.common.billinglib.toast

import android.content.Context
import android.widget.Toast

object ToastWrapper {
    fun showToast(context: Context, resId: Int) {
        Toast.makeText(context.applicationContext, resId, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(context: Context, resId: Int) {
        Toast.makeText(context.applicationContext, resId, Toast.LENGTH_LONG).show()
    }
}
