/*
 * Both forms run the optional callback, ignoring the String argument; a null callback does
 * nothing.
 */
package com.calnonex.component.staticedit

class UpdateBackgroundCallback(private val callback: (() -> Unit)?) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        callback?.invoke()
    }
}

fun notifyBackgroundUpdated(callback: (() -> Unit)?) {
    callback?.invoke()
}
