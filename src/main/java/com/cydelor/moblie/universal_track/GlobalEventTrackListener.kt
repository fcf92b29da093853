/*
 * Callback that UniversalTracker gives each tracked event, with its channel tag, after dispatch.
 */
package com.cydelor.moblie.universal_track

import com.cydelor.moblie.universal_track.bean.EventData

interface GlobalEventTrackListener {
    /**
     * global track listener
     */
    fun onEvent(eventProcessTag: String, eventData: EventData)
}
