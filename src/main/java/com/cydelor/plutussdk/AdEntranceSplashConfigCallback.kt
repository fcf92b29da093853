/*
 * Relays the config load's code and message to the caller's block through the context's
 * launchOnMain.
 */
package com.cydelor.plutussdk

internal class AdEntranceSplashConfigCallback(
    private val entrance: AdEntrance,
    private val block: (Int, String) -> Unit
) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        entrance.context.launchOnMain { block(code, msg) }
    }
}
