/*
 * Forwards the Boolean result to an optional callback; a null callback drops it.
 */
package com.calnonex.component.staticedit

internal class TextEffectFileCallback(
    private val callback: ((Boolean) -> Unit)?,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        callback?.invoke(p1)
    }
}
