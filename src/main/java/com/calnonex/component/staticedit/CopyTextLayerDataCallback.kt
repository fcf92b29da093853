package com.calnonex.component.staticedit

/**
 * Wraps an optional callback as a Boolean function and forwards the text copy flag to it.
 */
class CopyTextLayerDataCallback(private val callback: ((isTextCopy: Boolean) -> Unit)?) :
    (Boolean) -> Unit {
    override fun invoke(isTextCopy: Boolean) {
        callback?.invoke(
            isTextCopy
        )
    }
}
