/*
 * Coroutine exception handler for a show. On any uncaught throwable it reports a failed SHOW event
 * for the ad's partner and auction, then removes the placement's entry from controller.partnerAds,
 * so a failed show leaves no stored ad for that placement.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ShowExceptionHandler(
    private val ad: PartnerAd,
    private val auctionId: String,
    private val controller: PartnerController_New,
    private val heliumPlacement: String,
) : CoroutineExceptionHandler by CoroutineExceptionHandler({ _, throwable ->
    LogController.postMetricsDataForFailedEvent(
        ad.request.partnerId,
        Endpoints.URL.Sdk.Event.SHOW,
        auctionId,
        HeliumErrorCode.PARTNER_ERROR,
        throwable.message
    )
    controller.partnerAds.remove(heliumPlacement)
})
