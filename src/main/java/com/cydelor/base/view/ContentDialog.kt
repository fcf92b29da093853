package com.cydelor.base.view

import android.content.Context

/** A CommonDialog of the given size (pixels, 0 = wrap the content). */
class ContentDialog @JvmOverloads constructor(context: Context, width: Int = 0, height: Int = 0) :
    CommonDialog(context, width, height)
