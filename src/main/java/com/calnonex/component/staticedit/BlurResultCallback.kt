/*
 * Forwards each invocation to an optional callback; a null callback does nothing.
 */
package com.calnonex.component.staticedit

class BlurResultCallback(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
