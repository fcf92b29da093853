package com.cydelor.base.view

import android.content.Context

/** The dialog a failed request shows; its caller sets the content (LayoutIds.errorDialog). */
class ErrorDialog(context: Context) : CommonDialog(context)
