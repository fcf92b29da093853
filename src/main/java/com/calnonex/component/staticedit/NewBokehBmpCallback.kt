/*
 * Function object wrapping a callback; each invocation is forwarded to it directly.
 */
package com.calnonex.component.staticedit

class NewBokehBmpCallback(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
