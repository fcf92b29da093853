/*
 * Wraps an optional callback as a no-argument function that passes it the stored animated text
 * path.
 */
package com.calnonex.component.staticedit

class AddDyTextLayerCallback(
    private val callback: ((animateTextPath: String) -> Unit)?,
    private val animateTextPath: String
) : () -> Unit {
    override fun invoke() {
        callback?.invoke(animateTextPath)
    }
}
