/*
 * Holds the latest channel attribution in a lazily created LiveData singleton that observers can
 * watch. updateTrafficSource always writes to that shared instance, not to its receiver. It sets
 * the value directly on the main thread and otherwise uses postValue, which delivers it later on
 * the main thread.
 */
package com.cydelor.base.event.analytics

import androidx.lifecycle.LiveData
import com.lanrovo.trafficsource.ChannelAttribution

class TrafficSourceLiveData : LiveData<ChannelAttribution>() {

    companion object {
        private var INSTANCE: TrafficSourceLiveData? = null

        val instance: TrafficSourceLiveData
            get() {
                if (INSTANCE == null) {
                    INSTANCE = TrafficSourceLiveData()
                }
                return INSTANCE!!
            }
    }

    fun updateTrafficSource(value: ChannelAttribution?) {
        if (isMainThread) {
            instance.value = value
        } else {
            instance.postValue(value)
        }
    }
}
