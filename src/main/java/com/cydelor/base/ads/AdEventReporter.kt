package com.cydelor.base.ads

import com.cydelor.base.event.EventReporter

/** Reports an ad shown in a place of the app (analytics and the Adjust ad-show event). */
object AdEventReporter {
    @JvmStatic
    fun reportShow(place: String) {
        EventReporter.trackEventWithParam("ad_show", "place", place)
    }

    @JvmStatic
    fun trackAdShown(place: String) {
        reportShow(place)
        EventReporter.trackAdjustAdShow()
    }
}
