package com.calnonex.component.base.component.text

/**
 * The dynamic text view under its short name.
 */
typealias IDyTextView = IDynamicTextView
