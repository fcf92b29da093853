/*
 * Runs bidding rounds over a slot's configured bid channels. Each eligible channel bids through
 * context.launchOnIO, the round waits for answers, and the highest bid is loaded into the ad cache
 * while the other bids are repriced upward. refreshSlot must run before loadAsync because it sets
 * slotInfo and builds the channel list. bidDone and bidResults persist across rounds: one blocks
 * channels with a bid still in flight, the other holds late successes for the next round's
 * repricing.
 */
package com.cydelor.plutussdk.loader

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.BidResult
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.concurrence.awaitOrNull
import com.cydelor.plutussdk.log.AdLogger
import com.cydelor.plutussdk.manager.ChannelManager
import com.cydelor.plutussdk.scene.AdCache
import com.cydelor.plutussdk.scene.AdSlotInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max

private const val TAG = "[Plutus]AdBidLoader"

class AdBidLoader(context: AdContext, chlManager: ChannelManager, adCache: AdCache)
    : AdLoader(context, chlManager, adCache) {

    private val loaderType = Type.Bid

    private var channels = mutableListOf<AdParam>()

    /**
     * True while a channel's bid is outstanding; set before launch and cleared in the callback, so
     * doBid skips channels still bidding.
     */
    private val bidDone = ConcurrentHashMap<AdParam, Boolean>()
    /**
     * Ends a round holding only successes that arrived after the round's snapshot; raisePrices
     * reprices and drains them at the next round's start.
     */
    private val bidResults = ConcurrentHashMap<AdParam, BidResult>()

    /**
     * Sorts by descending price, so the first element is the highest bid; prices 1.5 and 2.0 sort
     * to 2.0, 1.5.
     */
    class BidPriceComparator : Comparator<Pair<AdParam, BidResult>> {
        override fun compare(o1: Pair<AdParam, BidResult>, o2: Pair<AdParam, BidResult>): Int {
            return o2.second.price.compareTo(o1.second.price)
        }
    }

    override val type: Type
        get() = loaderType

    /**
     * Returns true only when the best bid clears the cache floor and its ad loads. It returns
     * false with no channels, no successful bid, a bid too low for a full cache, or an empty load.
     */
    private suspend fun doBid(disableFilter: List<AdParam>): Boolean {
        if (channels.isEmpty()) {
            return false
        }
        generateId()

        val filterChannels = channels.filter { chl ->
            !disableFilter.contains(chl)
        }.filter { chl ->
            !(bidDone[chl] ?: false)
        }.toMutableList()

        // Reprices the previous round's leftovers before new bids start.
        raisePrices()

        val startTime = System.currentTimeMillis()

        val results = CopyOnWriteArrayList<BidResult>()
        val bidSuc = CopyOnWriteArrayList<Pair<AdParam, BidResult>>()

        context.logger.debug(TAG, AdLogger.INFO_LEVEL, slotId,
            "[AdBid] bid ad group start, count: ${filterChannels.size}")

        for (chl in filterChannels) {
            // Marked before launch so an overlapping round will not pick this channel again until
            // its callback runs.
            bidDone[chl] = true
            context.launchOnIO {
                prepareChannel(chl)

                context.logger.debug(TAG, AdLogger.INFO_LEVEL, slotId,
                    "[AdBid] bid ad start, $chl")

                val channel = chlManager.getChannel(chl.channelType)
                channel.bidAdWithCallback(chl) { rsp ->
                    bidDone[chl] = false
                    if (rsp.isSuccess) {
                        context.logger.debug(TAG, AdLogger.INFO_LEVEL, slotId,
                            "[AdBid] bid ad get price success, price:${rsp.price}, $chl")

                        bidResults[chl] = rsp
                        bidSuc.add(Pair(chl, rsp))
                    } else {
                        context.logger.debug(TAG, AdLogger.INFO_LEVEL, slotId,
                            "[AdBid] bid ad get price failure, $chl")
                    }
                    results.add(rsp)
                }
            }
        }

        // Poll until a bid succeeds or every bid has answered; after a success, give other bids a short grace period.
        val finishNotify = context.asyncOnIO {
            // With three channels, the loop exits once any bid succeeds or all three have
            // answered, checking every 200 ms.
            while (bidSuc.isEmpty() && results.size < filterChannels.size) {
                delay(200)
            }
            if (bidSuc.isNotEmpty()) {
                delay(1000)
            }
        }

        finishNotify.awaitOrNull()

        val cost = System.currentTimeMillis() - startTime
        context.logger.debug(TAG, AdLogger.INFO_LEVEL, slotId,
            "[AdBid] bid ad group cost: $cost, finish job count: ${bidSuc.size}")

        if (bidSuc.isEmpty()) {
            context.logger.info(TAG, AdLogger.INFO_LEVEL, slotId, "[AdBid] bid ad failure, no bid result")
            return false
        }

        // Snapshot of successes so far; later callbacks still add to bidSuc and bidResults, but
        // not to this list.
        val adResults = bidSuc.toMutableList()
        for (item in adResults) {
            bidResults.remove(item.first)
        }

        if (adResults.size > 1) {
            adResults.sortWith(BidPriceComparator())
        }
        val bestBid = adResults.first()

        adCache.clearInvalidAds()

        var canBeStoreCache = true
        // With a full cache the best bid must strictly beat the lowest stored price, so 1.0
        // against a floor of 1.0 is rejected.
        if (adCache.isStoreFull()) {
            canBeStoreCache = bestBid.second.price > adCache.getMinStorePrice()
        }

        // The winner is dropped only when it will be loaded, so only the losers are repriced;
        // otherwise every bid, winner included, gets the new price.
        if (canBeStoreCache) {
            adResults.removeAt(0)
        }

        // Bids are raised to the larger of winner plus 0.01 and the cache's top price: winner 2.0
        // with cache max 1.5 gives 2.01.
        val newPrice = bestBid.second.price + 0.01
        val highPrice = adCache.getMaxStorePrice().let { max(newPrice, it) }
        for (item in adResults) {
            item.second.price = highPrice
        }

        if (!canBeStoreCache) {
            context.logger.info(TAG, AdLogger.INFO_LEVEL, slotId,
                "[AdBid] bid ad price failure, < adCache.minPrice");
            return false
        }

        val channelParam = bestBid.first
        // The winning result becomes the callback for the load; reset runs afterwards whether or
        // not an ad came back.
        channelParam.setChannelCallback(bestBid.second)
        val channel = chlManager.getChannel(channelParam.channelType)
        val unit = channel.loadAd2(channelParam)
        val success: Boolean
        // AdType.NONE marks a load with no ad; only a real unit is pushed into the cache.
        if (unit.adType == AdType.NONE) {
            context.logger.info(TAG, AdLogger.INFO_LEVEL, slotId, "[AdBid] loadAd failure, no ad, $channelParam")
            success = false
        } else {
            context.logger.debug(TAG, AdLogger.INFO_LEVEL, slotId, "[AdBid] loadAd success\uff0c$channelParam")
            adCache.pushStoreAd(unit)
            success = true
        }

        channelParam.reset()

        return success
    }

    private fun raisePrices() {
        val last = adCache.getMaxStorePrice()

        val chls = bidResults.keys
        for (param in chls) {
            // A key removed since the key view was read yields null and is skipped.
            val result = bidResults.remove(param) ?: continue
            // Each price becomes at least the cache's top price and at least 0.01 above its own
            // bid; 1.2 with cache max 1.5 becomes 1.5.
            val price = max(last, result.price + 0.01)
            result.price = price
        }
    }

    /**
     * Resets the param and, when a loader-level callback is set, installs it on the param.
     */
    private fun prepareChannel(param: AdParam) {
        param.reset()
        val chlCallback = channel
        if (chlCallback != null) {
            param.setChannelCallback(chlCallback)
        }
    }

    override fun loadAsync(disableFilter: List<AdParam>): Deferred<Boolean> {
        return context.asyncOnIO {
            doBid(disableFilter)
        }
    }

    override fun refreshSlot(info: AdSlotInfo) {
        this.slotInfo = info
        val chlList = this.slotInfo.bidAds
                .map { SlotChannelFactory.createChannel(it, type) }
        // Replaces the channel list wholesale with one AdParam per configured bid ad.
        this.channels = chlList.toMutableList()
    }
}
