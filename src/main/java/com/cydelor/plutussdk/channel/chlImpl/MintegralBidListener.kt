/*
 * Turns a Mintegral bid answer into a BidResult for the callback. An SDK failure, a null response
 * or a price below the floor delivers BidResult.Failed. A price at or above the floor delivers a
 * BidResult carrying the price, a loss handler and the raw response.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.BidResult
import com.cydelor.plutussdk.channel.deliver

internal class MintegralBidListener(
    private val callback: (BidResult) -> Unit,
    private val adParam: AdParam,
    private val mintegral: AdChlMintegral

) : BidListennning {
    companion object {
        private const val TAG = "[Plutus]AdChlMintegral"
    }

    override fun onFailed(error: String?) {
        LogUtil.error(TAG, "bidAd ${adParam.adType.value} error: $error")
        callback.deliver(BidResult.Failed.create())
    }

    override fun onSuccessed(responsed: BidResponsed?) {
        responsed ?: run {
            callback.deliver(BidResult.Failed.create())
            return
        }

        // A missing or non-numeric price becomes 0.0. For example, "abc" gives 0.0, which fails
        // any positive floorPrice.
        val price = responsed.price?.toDoubleOrNull() ?: 0.0

        //Check the floor price
        if (price < adParam.floorPrice) {
            responsed.sendLossNotice(
                mintegral.context.appContext, BidLossCode.bidPriceNotHighest()
            )
            LogUtil.error(
                TAG,
                "bidAd ${adParam.adType.value} error: price $price < floorPrice ${adParam.floorPrice}"
            )
            callback.deliver(BidResult.Failed.create())
            return
        }

        //Bidding success
        callback.deliver(BidResult(price, true) { reason ->
            responsed.sendLossNotice(
                mintegral.context.appContext, BidLossCode.bidPriceNotHighest()
            )
        }.apply {
            // The raw response is stored under the key "BidResponse" in the result's extras.
            addExtra("BidResponse",
                responsed as Any
            )
        })
    }
}
