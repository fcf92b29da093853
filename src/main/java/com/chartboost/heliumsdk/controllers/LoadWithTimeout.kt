/*
 * Loads an ad through one partner adapter within a time limit set per ad format, and records the
 * attempt in a Metrics entry. run first looks up the adapter by partner id. If there is none, it
 * posts a failed load event and failed-event metrics, then returns. Otherwise it files the Metrics
 * under the placement in the controller's shared loadMetricsDataSets map and fills in the auction
 * and line item details. It then calls the adapter's load on the main dispatcher and passes the
 * result to handleLoadResult, or posts an error event if load throws.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.events.PartnerLoadedAdEvent
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class LoadWithTimeout(
    private val controller: PartnerController_New,
    private val request: PartnerAdLoadRequest,
    private val auctionId: String,
    private val lineItemId: String,
    private val isMediation: Boolean,
    private val context: Context,
) {
    suspend fun run() =
        withTimeout(controller.getLoadTimeoutMs(request.format)) {
            val partnerAdapter = controller.adapters.get(request.partnerId)
            if (partnerAdapter == null) {
                controller.postToEventBus(
                    PartnerLoadedAdEvent(
                        AdIdentifier(controller.adFormatToAdType(request.format), request.heliumPlacement),
                        adResult = null,
                        partnerId = request.partnerId,
                        error = HeliumAdError("Adapter not found", 7),
                    ),
                )
                // The failure is reported both as an event for listeners and as a metrics record
                // tied to this auction.
                LogController.postMetricsDataForFailedEvent(
                    request.partnerId,
                    Endpoints.URL.Sdk.Event.LOAD,
                    auctionId,
                    HeliumErrorCode.INTERNAL,
                    "Adapter not found",
                )
                return@withTimeout
            }
            val loadMetricsData: Metrics = Metrics(
                partnerAdapter.partnerId,
                Endpoints.URL.Sdk.Event.LOAD
            )

            // Each placement maps to a mutable set of Metrics. The first load for a placement
            // creates the set, and later loads add to it. The entry is stored before its fields
            // are filled, so it is the same object that the fields below change.
            val dataSetList = controller.loadMetricsDataSets.get(request.heliumPlacement)
            if (dataSetList != null) {
                dataSetList += loadMetricsData
            } else {
                controller.loadMetricsDataSets[request.heliumPlacement] = mutableSetOf(
                    loadMetricsData
                )
            }
            loadMetricsData.apply {
                this.auctionId = this@LoadWithTimeout.auctionId
                this.lineItemId = this@LoadWithTimeout.lineItemId
                networkType = Metrics.NetworkType.getType(isMediation)
                partnerPlacement = request.partnerPlacement
            }
            // This timestamp is taken before switching to Main. The duration therefore includes
            // the wait for the main thread, while start and end cover only the work done there.
            val loadStartTimeMillis = System.currentTimeMillis()
            withContext(Dispatchers.Main) {
                loadMetricsData.start = System.currentTimeMillis()
                try {
                    val result = partnerAdapter.load(context, request, controller.createPartnerAdListener())
                    // end is set before handleLoadResult runs, so the handler receives completed
                    // timing.
                    loadMetricsData.end = System.currentTimeMillis()
                    controller.handleLoadResult(result, partnerAdapter, request.format, request.heliumPlacement, loadMetricsData)
                } catch (exception: Exception) {
                    loadMetricsData.end = System.currentTimeMillis()
                    // Any Exception from load marks the attempt failed with PARTNER_ERROR. The
                    // event text uses message.toString(), so a null message becomes the text
                    // "null".
                    loadMetricsData.success = false
                    loadMetricsData.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                    loadMetricsData.errorMessage = exception.message
                    controller.postToEventBus(
                        PartnerLoadedAdEvent(
                            AdIdentifier(
                                controller.adFormatToAdType(request.format),
                                request.heliumPlacement
                            ),
                            adResult = null,
                            partnerId = partnerAdapter.partnerId,
                            error = HeliumAdError(exception.message.toString(), 7),
                        ),
                    )
                }
            }
            val loadEndTimeMillis = System.currentTimeMillis()
            loadMetricsData.duration = loadEndTimeMillis - loadStartTimeMillis
        }
}
