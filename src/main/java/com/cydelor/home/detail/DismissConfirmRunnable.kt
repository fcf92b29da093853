/*
 * Wraps a no-argument lambda as a Runnable that invokes it on each run() call.
 */
package com.cydelor.home.detail

internal class DismissConfirmRunnable(
    private val action: () -> Unit,
) : Runnable {
    override fun run() {
        action.invoke()
    }
}
