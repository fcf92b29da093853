package com.calnonex.component.staticedit

/**
 * Function object wrapping a callback; each invocation is forwarded to it directly.
 */
class NewFilterBmpCallback(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
