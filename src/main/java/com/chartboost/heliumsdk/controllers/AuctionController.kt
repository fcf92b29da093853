package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.Bids
import com.chartboost.heliumsdk.domain.Keywords
import com.chartboost.heliumsdk.domain.requests.BidRequest
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.events.RankedListReadyEvent
import com.chartboost.heliumsdk.infrastructure.NetworkController
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Controls the logic for the bidding and auction flow
 *
 * @param partnerController The partner controller from which to retrieve the partners.
 * @param partnerController_New The partner controller from which to retrieve the partners.
 * @param privacyController The privacy controller from which to retrieve the privacy states.
 * @param networkController The network controller with which to make the request.
 */
internal class AuctionController(
    private val partnerController: PartnerController,
    private val partnerController_New: PartnerController_New,
    private val privacyController: PrivacyController,
    private val networkController: NetworkController
) {
    /**
     * Performs an auction with the bid request endpoint.
     * @param keywords The keywords sent with the bid request.
     * @param adIdentifier The assigned string for the ad.
     * @param loadId The unique load id assigned to the ad event.
     * @param size The size to be assigned to a bidder to preload.
     * @param impressionDepth The ordinal position of the ad load event for a specific placement in the stack.
     * @param requestHeaders Extra headers added to the request.
     */
    fun performAuction(
        keywords: Keywords,
        adIdentifier: AdIdentifier,
        loadId: String,
        size: HeliumBannerAd.HeliumBannerSize?,
        impressionDepth: Int,
        requestHeaders: Map<String, String>
    ) {

        // Whichever callback runs, exactly one RankedListReadyEvent is posted for this
        // adIdentifier, so subscribers hear back once per auction.
        val responseCallback = object : HeliumRequest.HeliumRequestResponseCallback {
            override fun onFailure(
                request: HeliumRequest,
                error: HeliumAdError,
                responseHeaders: Map<String, List<String>>
            ) {
                // A failed request still builds Bids, from an empty JSON object. The event then
                // carries a bid list object alongside the request error rather than none.
                val bids = Bids(partnerController, adIdentifier, loadId, size, JSONObject(), AppConfig.shouldSortBids)
                EventBus.getDefault().k(RankedListReadyEvent(adIdentifier, bids, error, responseHeaders))
            }

            override fun onSuccess(
                request: HeliumRequest,
                response: JSONObject,
                responseHeaders: Map<String, List<String>>
            ) {
                // The error here comes from Bids, not the request, so a successful response can
                // still produce an event with an error set.
                val bids = Bids(partnerController, adIdentifier, loadId, size, response, AppConfig.shouldSortBids)
                EventBus.getDefault().k(RankedListReadyEvent(adIdentifier, bids, bids.error, responseHeaders))
            }
        }

        // toList copies the current partner values, so later changes to the partner map do not
        // alter this request.
        val request = BidRequest(
            keywords,
            adIdentifier,
            loadId,
            size,
            impressionDepth,
            responseCallback,
            partnerController.partners.values.toList(),
            partnerController_New.adapters,
            partnerController_New.initStatuses,
            partnerController_New.bidTokens,
            privacyController
        )
        // Add the caller's extra headers
        request.extraHeaders.putAll(requestHeaders)

        // The request is handed off here, so extra headers must be merged before this call.
        networkController.postRequest(request)
    }
}
