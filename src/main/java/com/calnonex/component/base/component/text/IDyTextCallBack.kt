package com.calnonex.component.base.component.text

/**
 * The dynamic text callback under its short name.
 */
typealias IDyTextCallBack = IDynamicTextCallback
