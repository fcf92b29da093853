/*
 * Wraps an optional callback as a String consumer that ignores the string.
 */
package com.calnonex.component.staticedit

class BackgroundResultCallback(private val callback: (() -> Unit)?) : (String) -> Unit {
    override fun invoke(result: String) {
        callback?.invoke()
    }
}
