/*
 * Suspend function that just invokes the given callback once, never suspending itself.
 */
package com.calnonex.component.staticedit

suspend fun newDoubleExposureBmpCallback(callback: () -> Unit) {
    callback.invoke()
}
