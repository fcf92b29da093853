package com.cydelor.plutussdk.callback

/**
 * Told once when Plutus.loadConfig ends: code 0 = the ad config is loaded, else the error.
 */
fun interface LoadCallback {
    fun onResult(code: Int, msg: String)
}
