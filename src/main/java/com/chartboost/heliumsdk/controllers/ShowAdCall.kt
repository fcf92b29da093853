/*
 * Shows an already loaded partner ad and records its timing and outcome in the given Metrics. run
 * calls adapter.show and passes the result to handleShowResult; if show throws, it marks the
 * metrics failed and posts an AdShownEvent carrying the error. It returns the elapsed
 * milliseconds.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.events.AdShownEvent

internal class ShowAdCall(
    private val metrics: Metrics,
    private val adapter: PartnerAdapter,
    private val context: Context,
    private val ad: PartnerAd,
    private val controller: PartnerController_New,
    private val adType: Int,
    private val heliumPlacement: String,
) {
    suspend fun run(): Long {
        metrics.start = System.currentTimeMillis()
        val showStartTimeMillis = System.currentTimeMillis()
        try {
            val result = adapter.show(context, ad)
            metrics.end = System.currentTimeMillis()
            // The success path takes format and placement from ad.request. The catch path below
            // uses the constructor's adType and heliumPlacement instead.
            controller.handleShowResult(result, ad.request.format, ad.request.heliumPlacement, metrics)
        } catch (exception: Exception) {
            metrics.end = System.currentTimeMillis()
            metrics.success = false
            metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
            metrics.errorMessage = exception.message
            controller.postToEventBus(
                AdShownEvent(
                    AdIdentifier(adType, heliumPlacement),
                    HeliumAdError(exception.message.toString(), 7),
                )
            )
        }
        // The duration covers show plus the result handling or event posting, whichever path ran.
        // It is stored in the metrics and also returned to the caller.
        val showEndTimeMillis = System.currentTimeMillis()
        val showDurationMillis = showEndTimeMillis - showStartTimeMillis
        metrics.duration = showDurationMillis
        return showDurationMillis
    }
}
