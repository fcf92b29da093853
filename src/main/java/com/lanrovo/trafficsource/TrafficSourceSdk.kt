/*
 * Process-wide entry point that connects storage, networking and a SourceProvider. init must run
 * first: it sets the server host, keeps the setting, initializes storage and the provider's
 * sources, and stores the context and tracking flag in ContextHolder. After that, trackActivity,
 * addAttributionListener and startTracking pass their arguments straight to the provider. The
 * attribution property reads the provider's current bean each time it is accessed.
 */
package com.lanrovo.trafficsource

import android.app.Activity
import android.app.Application
import android.content.Context
import source.channel.NaturalUserConfig
import channel.SourceProvider
import com.lanrovo.trafficsource.net.NetworkClient
import com.cydelor.storagesdk.StorageManager
import common.ContextHolder
import java.util.concurrent.atomic.AtomicBoolean

class TrafficSourceSdk {
    private var provider: SourceProvider = NaturalUserConfig()
    var setting: ChannelSetting = ChannelSetting()
        private set

    val attribution: ChannelAttributionBean?
        get() = provider.bean

    private val initialized = AtomicBoolean(false)

    companion object {
        // Java callers see this getter as sharedInstance(). getInstance and getLazyInstance return
        // this same object, which is created on first use.
        @get:JvmName("sharedInstance")
        val instance: TrafficSourceSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TrafficSourceSdk() }

        fun getInstance(): TrafficSourceSdk = instance

        fun getLazyInstance(): TrafficSourceSdk = instance
    }

    fun trackActivity(activity: Activity) {
        this.provider.checkDeepLink(activity)
    }

    /**
     * Only the first call does any work. Later calls return at once, so a different setting or
     * host passed later is ignored.
     */
    fun init(context: Application, setting: ChannelSetting, host: String, allowTracking: Boolean = true) {
        if (!initialized.get()) {
            initialized.set(true)
        } else {
            return
        }
        NetworkClient.getInstance().init(host)
        this.setting = setting
        StorageManager.init(context)
        provider.initSources(context)
        ContextHolder.context = context
        ContextHolder.enableTracking = allowTracking
    }

    fun addAttributionListener(listener: AttributionListener) {
        provider.addListener(listener)
    }

    fun startTracking(context: Context) {
        provider.registerPrefListener(context)
    }
}
