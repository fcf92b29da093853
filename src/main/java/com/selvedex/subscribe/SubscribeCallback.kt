/*
 * Callback pair reporting whether a strategy request succeeded or failed with a message.
 */
package com.selvedex.subscribe

interface SubscribeCallback {
    fun onSuccess()
    fun onError(error: String)
}
