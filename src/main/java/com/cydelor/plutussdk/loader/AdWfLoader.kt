/*
 * Loads one ad for a slot as a waterfall and reports how the load went as events. refreshSlot
 * builds two parameter lists from the slot info. loadAsync runs doWaterfall on IO and returns a
 * Deferred that polls a finish flag for up to 60000 ms. doWaterfall loads the priority group all
 * at once and takes the first success; otherwise it sorts the normal ads by price, splits them
 * into chunks of maxConcurrent and loads chunk after chunk until one succeeds or the running cost
 * reaches 60000 ms. loadGroup shares loadingStates with doWaterfall so a later call skips params
 * still in flight.
 */
package com.cydelor.plutussdk.loader

import android.os.Bundle
import android.text.TextUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.concurrence.awaitOrNull
import com.cydelor.plutussdk.event.AdEvent
import com.cydelor.plutussdk.log.AdLogger
import com.cydelor.plutussdk.manager.ChannelManager
import com.cydelor.plutussdk.scene.AdCache
import com.cydelor.plutussdk.scene.AdSlotInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap

class AdWfLoader(context: AdContext, chlManager: ChannelManager, adCache: AdCache) :
    AdLoader(context, chlManager, adCache) {
    private val loaderType = Type.Wf

    override val type: Type
        get() = loaderType

    //多个组，每组优先级一样，组内并发加载，组间从优到劣顺序加载
    private var group1Channels: List<AdParam> = ArrayList() //直接加载
    private var group2Channels: List<AdParam> = ArrayList() //第二组开始才是等待加载

    /**
     * A param maps to true while its channel load is running and to false once its callback fires
     * or a cached unit serves it; a missing key counts as not loading, and doWaterfall skips
     * params mapped to true so overlapping calls do not request the same param twice.
     */
    private val loadingStates = ConcurrentHashMap<AdParam, Boolean>()

    /**
     * The returned Deferred does not await the launched job; it polls `finish` and returns `succ`
     * after at most about 60000 ms, so a slower waterfall yields false while its loads keep
     * running and can still fill the cache.
     */
    override fun loadAsync(disableFilter: List<AdParam>): Deferred<Boolean> {
        var succ = false
        var finish = false
        var param: AdUnit? = null
        context.launchOnIO {
            val startTime = System.currentTimeMillis()
            val requestId = generateId()

            param = doWaterfall(requestId, disableFilter)
            succ = param != null
            finish = true

            // Runs on failure too; a null unit is reported with depth -1 and a null adn.
            reportWaterfallDepth(requestId, startTime, param)
        }
        return context.asyncOnIO {
            val cost = waitTime(60000) { finish }
            context.logger.warning("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                "[AdLoad][$type] load finish, success: $succ, cost: $cost"
            )
            succ
        }
    }

    /**
     * Both lists start empty, so until this runs doWaterfall finds no params and returns null
     * straight away.
     */
    override fun refreshSlot(info: AdSlotInfo) {
        slotInfo = info

        group1Channels = slotInfo.priorityAds.map {
            SlotChannelFactory.createChannel(it, type)
        }
        // Only the first 1000 normal ads are turned into channels.
        group2Channels = slotInfo.normalAds.take(1000).map {
            SlotChannelFactory.createChannel(it, type)
        }
    }

    /**
     * Compares second against first, giving descending price: prices 1.5 and 3.0 sort as 3.0, then
     * 1.5.
     */
    class PriceDescComparator : Comparator<AdParam> {
        override fun compare(first: AdParam, second: AdParam): Int {
            return compareValues(second.price, first.price)
        }
    }

    /**
     * Adds up the measured length of each 100 ms delay, checking stop before every sleep; it
     * returns 0 if stop is already true, and it can pass the timeout by one step, e.g. about 10000
     * to 10100 for a 10000 timeout.
     */
    private suspend fun waitTime(timeout: Long, stop: () -> Boolean): Long {
        var waitTime = 0L
        while (!stop() && waitTime < timeout) {
            val startTime = System.currentTimeMillis()
            delay(100L)
            waitTime += System.currentTimeMillis() - startTime
        }
        return waitTime
    }

    /**
     * Runs waitTime in its own async job and awaits it with awaitOrNull; the result is the value
     * the job stored in duration, which stays 0 if the job never stores it.
     */
    private suspend fun waitTimeout(timeout: Long, stop: () -> Boolean): Long {
        var duration: Long = 0
        val jobTimeout = context.asyncOnIO {
            duration = waitTime(timeout, stop)
            duration
        }
        jobTimeout.awaitOrNull()
        return duration
    }

    /**
     * Starts every param without waiting for any of them, then waits up to 10000 ms until stop
     * returns true; loads that finish after that still append to jobList and push into the cache.
     */
    private suspend fun loadGroup(
        index: Int,
        requestId: String,
        startTime: Long,
        paramList: List<AdParam>,
        jobList: MutableList<AdUnit>,
        stop: () -> Boolean
    ): Long {
        paramList.forEach { param ->
            //preStoreCache有的，不用再请求
            val prestoreUnit = adCache.removePreStoreAd(param)
            if (prestoreUnit != null) {
                context.logger.error("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                    "[AdLoad][$type] preStoreCache has ad, $param"
                )
                if (prestoreUnit.adType != AdType.NONE)
                    adCache.pushStoreAd(prestoreUnit)
                loadingStates[param] = false //搞个标记
                jobList.add(prestoreUnit)
                // The value 2 marks a cache hit, as in the callbackType note on reportLoadResult.
                reportLoadResult(requestId, startTime, 2, param, prestoreUnit)
            } else {
                loadingStates[param] = true //搞个标记
                // Each param that is not cached gets its own coroutine, so the group loads
                // concurrently; prepareUnit resets the param before the channel load starts.
                context.launchOnIO {
                    prepareUnit(param)

                    context.logger.error("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                        "[AdLoad][$type] load ad start, $param"
                    )

                    val adChannel = chlManager.getChannel(param.channelType)
                    adChannel.loadAdWithCallback(param) {
                        // Only non-NONE units go into the store cache, but every result clears the
                        // loading flag and counts as a finished job.
                        if (it.adType != AdType.NONE) adCache.pushStoreAd(it)
                        loadingStates[param] = false //搞个标记
                        jobList.add(it)
                        reportLoadResult(
                            requestId, startTime,
                            1, param, it
                        ) //onADLoaded
                    }
                } //组内并发
            }
        }

        return waitTimeout(10000L, stop)
    }

    /**
     * Returns the first successful unit, or null when nothing is eligible, every group fails, or
     * the running cost reaches 60000 ms.
     */
    private suspend fun doWaterfall(requestId: String, disableFilter: List<AdParam>): AdUnit? {
        val group1 = mutableListOf<AdParam>()
        group1Channels.forEach {
            val isLoading = this.loadingStates[it] ?: false
            if (isLoading) {
                context.logger.warning(
                    "[Plutus]AdWfLoader",
                    AdLogger.levels.debugLevel,
                    slotId, "[AdLoad][$type] ad is loading, " + "group 1, $it"
                )
            }

            // Params in disableFilter and params still loading from an earlier call are left out.
            if (!disableFilter.contains(it) && !isLoading) {
                group1.add(it) //组1可直接加入
            }
        }

        val group2 = mutableListOf<AdParam>()
        group2Channels.forEach {
            val isLoading = this.loadingStates[it] ?: false
            if (isLoading) {
                context.logger.warning("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                    "[AdLoad][$type] ad is loading, " + "group ${it.depth}, $it"
                )
            }

            if (!disableFilter.contains(it) && !isLoading) {
                group2.add(it) //组2进来需要排个序，整理一下 也就是说从组二起，进入了瀑布流
            }
        }
        val sortedGroup2 = group2.sortedWith(PriceDescComparator()).toMutableList()
        // Neither group has an eligible param, so no load starts and loadAsync reports failure.
        if (group1.isEmpty() && sortedGroup2.isEmpty()) {
            //FirstGroup and OtherGroup must has one at least, callback when has one to be success
            return null
        }

        //【maxCachePrice表示当前缓存池的max里面最大的】
        filterByMaxCachePrice(group1, adCache.getMaxStorePrice())
        val startTime = System.currentTimeMillis()

        //first group
        context.logger.warning("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
            "[AdLoad][$type] first group start***************************"
        )

        val jobs1 = ArrayList<AdUnit>()
        // When group 1 is empty after filtering, the waterfall still waits a fixed 10000 ms, and
        // that time counts toward the 60000 ms budget.
        val duration1 = if (group1.isEmpty()) {
            //如果第一组为空，就要在这儿过一下
            delay(10000L)
            10000L
        } else {
            // Group 1 waits for every result, then takes the first success in completion order,
            // not by price; cache hits come first because they are added before any launch
            // completes.
            loadGroup(1, requestId, startTime, group1, jobs1) {
                jobs1.size >= group1.size
            }
        }

        context.logger.warning("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
            "[AdLoad][$type] first group cost:$duration1" +
                    ", finish job count: ${jobs1.size}" +
                    ", cost:$duration1"
        )

        // toList takes a snapshot, since channel callbacks may still be appending to jobs1.
        val successJobs1 = jobs1.toList().filter { it.adType != AdType.NONE }
        if (successJobs1.isNotEmpty()) {
            return successJobs1.first()
        }

        // Reads the max store price again, which group 1 may have raised by pushing units into the
        // cache.
        filterByMaxCachePrice(sortedGroup2, adCache.getMaxStorePrice())
        if (sortedGroup2.isEmpty()) {
            //only firstGroup has params, but all failure, can't be retried, so return fail
            context.logger.warning("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                "[AdLoad][$type] no normal group"
            )
            return null
        }

        //other groups
        val param = slotInfo
        var totalCost = duration1
        // Clamped to at least 1 because chunked rejects a size of 0 or less; 5 params with
        // maxConcurrent 2 become chunks of 2, 2 and 1, logged as groups 2, 3 and 4.
        val maxConcurrent = maxOf(1, param.maxConcurrent)
        context.logger.warning("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
            "[AdLoad][$type] normal group maxConcurrent: $maxConcurrent"
        )

        val splitLists = sortedGroup2.chunked(maxConcurrent)
        for (i in splitLists.indices) {
            val splitList = splitLists[i]
            val jobListN = ArrayList<AdUnit>() //记录新的一组中的所有job

            context.logger.warning("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                "[AdLoad][$type] normal group ${i + 2} start***************************"
            )
            // Unlike group 1, a chunk stops as soon as any unit succeeds and does not wait for the
            // rest.
            val durationN = loadGroup(i + 2, requestId, startTime, splitList, jobListN) {
                jobListN.size >= splitList.size || jobListN.toList().any {
                    it.adType != AdType.NONE
                }
            }

            context.logger.warning(
                "[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                "[AdLoad][$type] normal group ${i + 2} cost:$durationN" +
                        ", finish job count: ${jobListN.size}"
            )

            totalCost += durationN
            val successJobN = jobListN.toList().filter { it.adType != AdType.NONE }
            if (successJobN.isNotEmpty()) {
                return successJobN.first()
            } else if (totalCost >= 60000L) {
                return null
            }
        }

        return null
    }

    /**
     * Keeps the first Max-channel param priced below maxCachePrice and drops every later one;
     * other channels and Max params at or above that price stay. With a cache max of 2.0 and Max
     * prices 3.0, 1.5 and 1.0, only 1.0 is removed.
     */
    private fun filterByMaxCachePrice(list: MutableList<AdParam>, maxCachePrice: Double) {
        val ignoreList = mutableListOf<AdParam>()
        var hasKeepUpperMaxCachePrice = false
        list.forEach {
            if (it.channelType == AdChannelType.Max && !(it.price >= maxCachePrice)) {
                if (hasKeepUpperMaxCachePrice) {
                    //MAX价格低于maxCachePrice的不会加载(只有一个低于最大缓存价格的max广告可以加载)
                    LogUtil.c(
                        "[Plutus]AdWfLoader",
                        "max param ecpm lower maxCachePrice $maxCachePrice, ignore, $it"
                    )
                    ignoreList.add(it)
                } else {
                    LogUtil.c(
                        "[Plutus]AdWfLoader",
                        "the first max param ecpm lower maxCachePrice $maxCachePrice, $it"
                    )
                    hasKeepUpperMaxCachePrice = true
                }
            }
        }
        list.removeAll(ignoreList)
    }

    /**
     * Changes the shared AdParam itself, so a raised Max price stays in place for later sorting
     * and filtering. A price of 1.0 with a cache max of 1.5 becomes 1.5; a price of 2.0 becomes
     * between 2.01 and 2.20.
     */
    private fun prepareUnit(param: AdParam) {
        param.reset()
        channel?.let { param.setChannelCallback(it) } //先设置一下回调方式

        if (param.channelType == AdChannelType.Max) {
            val maxCachePrice: Double = this.adCache.getMaxStorePrice()
            if (param.price < maxCachePrice) {
                param.price = maxCachePrice
                context.logger.debug("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                    "[AdLoad][$type] load ad max, maxCachePrice: $maxCachePrice, $param"
                )
            } else {
                param.price = param.price + (Math.random() * 0.19 + 0.01)
                context.logger.debug("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                    "[AdLoad][$type] load ad max, maxCachePrice: $maxCachePrice, floorPrice ${param.price}, $param"
                )
            }
        }
    }

    //callbackType 1:onADLoaded 2:缓存池取
    private fun reportLoadResult(
        requestId: String,
        startTime: Long,
        from: Int,
        param: AdParam,
        unit: AdUnit
    ) {
        // Measured from the start of the waterfall, not from this unit's own request.
        val cost = System.currentTimeMillis() - startTime
        if (unit.adType == AdType.NONE) {
            context.logger.info("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                "[AdLoad][$type] load ad failure, cost: $cost" + ", $param, ${unit.errorMessage}"
            )
            // A failure reports status 0 with no adn suffix; a success reports its source (1 or 2)
            // as status and adds the unit id as the suffix.
            reportUnitLatency(requestId, cost, 0, null, param)
        } else {
            context.logger.error("[Plutus]AdWfLoader", AdLogger.levels.debugLevel, slotId,
                "[AdLoad][$type][${unit.channelType}-${unit.unitId}] load ad success, cost: $cost" +
                        ", from: $from" +
                        ", $param"
            )
            reportUnitLatency(requestId, cost, from, unit.unitId, param)
        }
    }

    private fun reportWaterfallDepth(requestId: String, startTime: Long, unit: AdUnit?) {
        val cost = System.currentTimeMillis() - startTime
        // The adn is "channel-unitId", or just the channel when the unit id is empty.
        val adn = if (unit != null) {
            if (TextUtils.isEmpty(unit.unitId)) {
                unit.channelType.value
            } else {
                unit.channelType.value + "-" + unit.unitId
            }
        } else {
            null
        }

        val depth = unit?.param?.depth ?: -1
        val bundle = Bundle()
        bundle.putString("adid", slotInfo.slotId.toString())
        bundle.putString("adn", adn)
        bundle.putInt("depth", depth)
        bundle.putLong("time", cost)
        AdEvent.factory.createEvent("waterfall_depth", bundle).let(context::logEvent)
    }

    /**
     * Adds one event per unit result, joined to the other events of the same waterfall run by
     * requestId.
     */
    protected fun reportUnitLatency(
        requestId: String,
        latency: Long,
        status: Int,
        adnSuffix: String?,
        param: AdParam
    ) {
        //去掉那些时间0s的以及异常大的case
        if (latency < 1 || latency >= 60000) {
            return
        }

        val bundle = Bundle()
        // A null or empty suffix adds nothing, so adn is the bare channel value.
        val newAdnSuffix = if (TextUtils.isEmpty(adnSuffix)) "" else "-$adnSuffix"

        bundle.putString("adn", param.channelType.value + newAdnSuffix)
        bundle.putLong("time", latency)
        bundle.putString("ad_type", param.adType.value)
        bundle.putString("request_id", requestId)
        bundle.putInt("status", status) //成功或失败
        bundle.putString("unitID", param.unitId)
        bundle.putString("adid", slotInfo.slotId.toString())

        AdEvent.factory.createEvent("waterfall_unit_latency", bundle).let(context::logEvent)

        LogUtil.j("[Plutus]AdWfLoader", "unit latency bundle: $bundle")
    }
}
