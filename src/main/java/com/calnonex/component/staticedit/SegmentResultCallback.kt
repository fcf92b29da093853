/*
 * Function object wrapping a nullable callback; invoking it forwards only when non-null.
 */
package com.calnonex.component.staticedit

class SegmentResultCallback(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
