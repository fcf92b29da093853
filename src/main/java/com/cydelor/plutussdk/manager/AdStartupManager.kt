package com.cydelor.plutussdk.manager

import com.cydelor.plutussdk.AdContext

/**
 * Runs the startup step once Plutus is created: the channels the config names are set up by the
 * scene manager when the config arrives, so the step only tells the caller the channel list is
 * ready, on the serial queue.
 */
internal class AdStartupManager(private val context: AdContext) {

    fun start(onChannelChanged: () -> Unit) {
        context.launchSerial {
            onChannelChanged()
        }
    }
}
