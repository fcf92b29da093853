// Part of the Google Mobile Ads SDK stand-in (play-services-ads, not served): the "no fill" answer.
package com.google.android.gms.ads

object StandIn {
    fun noFill(answer: (LoadAdError) -> Unit) {
        NoFill.post { answer(NoFill.error()) }
    }
}
