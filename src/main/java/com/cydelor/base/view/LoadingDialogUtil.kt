/*
 * Creates a LoadingDialog for the given context but does not show it.
 */
package com.cydelor.base.view

import android.content.Context

object LoadingDialogUtil {
    @JvmStatic
    fun create(context: Context): LoadingDialog = LoadingDialog(context)
}
