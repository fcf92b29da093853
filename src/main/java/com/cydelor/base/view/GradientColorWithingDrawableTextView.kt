package com.cydelor.base.view

import android.content.Context
import android.util.AttributeSet

/** A GradientColorTextView that may carry compound drawables beside its text. */
open class GradientColorWithingDrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : GradientColorTextView(context, attrs, defStyleAttr)
