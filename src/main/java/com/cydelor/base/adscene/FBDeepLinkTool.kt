/*
 * Publishes the traffic-source attribution to TrafficSourceLiveData at most once per run, from
 * whichever path fires first: the SDK listener's callback or a 3-second fallback that reads the
 * SDK's current attribution. The shared AtomicBoolean deepLinkHandled guards this, because
 * compareAndSet(false, true) lets only one path win. start is the entry point, and without an
 * initialized Facebook SDK only the fallback timer is scheduled.
 */
package com.cydelor.base.adscene

import android.content.Context
import android.util.Log
import com.facebook.FacebookSdk
import com.lanrovo.trafficsource.AttributionListener
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.base.event.analytics.TrafficSourceLiveData
import com.cydelor.common.utils.AppContextProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FBDeepLinkTool {
    companion object {
        private val tag = "FBDeepLinkTool"

        private val deepLinkHandled = AtomicBoolean(false)

        private fun fetchDeferredAppLink(context: Context) {
            Log.e(tag, "fetchDeferredAppLinkData start...")
            // The flag is reset before the timer and listener are set up; a true value left from
            // an earlier run would otherwise block both paths.
            deepLinkHandled.set(false)
            sendPreventMessage()
            Log.d(tag, "onTimeout")
            TrafficSourceSdk.getLazyInstance().addAttributionListener(DeferredLinkListener())
        }

        // 超过3s没有回调时，使用当前的归因数据
        private fun sendPreventMessage() {
            CoroutineScope(Dispatchers.IO).launch {
                delay(3000)
                // If the listener has already published within the 3 seconds, this compareAndSet
                // fails and the timer does nothing.
                if (deepLinkHandled.compareAndSet(false, true)) {
                    TrafficSourceLiveData.instance.updateTrafficSource(TrafficSourceSdk.getLazyInstance().attribution)
                }
            }
        }

        fun start() {
            if (FacebookSdk.isInitialized()) {
                fetchDeferredAppLink(AppContextProvider.getContext())
            } else {
                Log.d(tag, "FB is not Initialized")
                sendPreventMessage()
            }
        }

        class DeferredLinkListener : AttributionListener {
            override fun onAttribution(attribution: ChannelAttribution?) {
                // Loses to the fallback if it arrives after 3 seconds; the late attribution is
                // then dropped.
                if (deepLinkHandled.compareAndSet(false, true)) {
                    TrafficSourceLiveData.instance.updateTrafficSource(attribution)
                }
            }
        }
    }
}
