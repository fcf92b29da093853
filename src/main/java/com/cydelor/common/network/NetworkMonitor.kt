/*
 * register reads the active network once and then lets the default-network callback set
 * isConnected on each gain or loss. The synchronized method and the registered flag keep repeated
 * calls to a single callback.
 */
package com.cydelor.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.cydelor.common.utils.LogUtil

/**
 * Follows network changes from application start (VibeApplication registers it) and keeps
 * [isConnected] current.
 */
object NetworkMonitor {

    @Volatile
    var isConnected: Boolean = false
        /**
         * Only register and its callback write this field. It is volatile so that other threads
         * read the latest value.
         */
        private set

    private var registered = false

    @JvmStatic
    @Synchronized
    fun register(context: Context) {
        if (registered) return
        // Without the service, this returns before registered is set, so a later call tries again.
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        isConnected = manager.activeNetwork != null
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                isConnected = true
                LogUtil.i("NetworkMonitor", "network available")
            }

            override fun onLost(network: Network) {
                isConnected = false
                LogUtil.i("NetworkMonitor", "network lost")
            }
        })
        registered = true
    }
}
