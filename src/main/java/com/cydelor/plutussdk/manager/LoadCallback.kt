package com.cydelor.plutussdk.manager

/**
 * Told when a slot's load round ends: true when the slot holds an ad afterwards.
 */
interface LoadCallback {
    fun onLoadResult(success: Boolean)
}
