/*
 * Suspending wrapper that runs the optional callback and does nothing when it is null.
 */
package com.calnonex.component.staticedit

suspend fun segmentCallbackJob(callback: (() -> Unit)?) {
    callback?.invoke()
}
