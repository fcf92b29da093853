/*
 * Loads ads for one slot by running a waterfall loader and a bidding loader side by side and
 * reporting a single boolean to the callback. setSlotInfo must run before load, because load reads
 * the lateinit slotInfo and the loaders take their slot settings from it. load starts one IO
 * coroutine, and a call made while that coroutine is active does nothing. Success depends only on
 * the waterfall result or a waterfall ad already in the cache. Otherwise the load is retried with
 * doubling delays up to the slot's retry count, and the bid result is only logged.
 */
package com.cydelor.plutussdk.manager

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannelCallback
import com.cydelor.plutussdk.concurrence.awaitOrDefault
import com.cydelor.plutussdk.loader.AdBidLoader
import com.cydelor.plutussdk.loader.AdLoader
import com.cydelor.plutussdk.loader.AdWfLoader
import com.cydelor.plutussdk.log.AdLogger
import com.cydelor.plutussdk.scene.AdCache
import com.cydelor.plutussdk.scene.AdSlotInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.max
import kotlin.math.pow

class AdLoadManager(
    private val context: AdContext,
    private val adCache: AdCache,
    private val chlManager: ChannelManager
) {

    companion object {
        private const val TAG = "[Plutus]AdLoadManager"
    }

    // 初始化加载器
    private val loaders: List<AdLoader> = listOf(
        AdWfLoader(context, chlManager, adCache),
        AdBidLoader(context, chlManager, adCache)
    )

    /**
     * Current load coroutine, kept so that overlapping load calls are rejected.
     */
    private var job: Job? = null
    /**
     * Reading this before setSlotInfo throws UninitializedPropertyAccessException.
     */
    private lateinit var slotInfo: AdSlotInfo

    var callback: LoadCallback? = null

    /**
     * Returns [waterfall result, bid result]. Both loaders use the same snapshot of active cache
     * keys.
     */
    private suspend fun doLoadJob(): Array<Boolean> {
        // 请求广告
        val activeKeys = adCache.getActiveKeys()

        // Every loader is started here before any is awaited, so the requests overlap in time.
        val dataFlow = loaders
            .map { it.type to it.loadAsync(activeKeys) }

        val startTime = System.currentTimeMillis()
        // 等待所有任务全部结束
        val results = dataFlow.map { it.first to it.second.awaitOrDefault(false) }
        val cost = System.currentTimeMillis() - startTime
        context.logger.w(
            TAG, AdLogger.defaultTag,
            slotInfo.slotId,
            "[AdLoadMr] cost: $cost"
        )

        // Stays true if no loader of that type is in the list.
        var wfSuccess = true
        var bidSuccess = true
        results.forEach {
            if (it.first == AdLoader.Type.Wf) {
                wfSuccess = it.second
            }
            if (it.first == AdLoader.Type.Bid) {
                bidSuccess = it.second
            }
        }
        return arrayOf(wfSuccess, bidSuccess)
    }

    fun load() {
        // A finished or cancelled job does not block a new load.
        if (job != null && job!!.isActive) {
            return
        }

        job = context.launchOnIO {
            context.logger.w(TAG, AdLogger.defaultTag, slotInfo.slotId, "[AdLoadMr] load all ads start")

            var (wfIsSuccess, bidIsSuccess) = doLoadJob()
            var hasWfAds = adCache.hasStoredAd(AdLoader.Type.Wf)
            context.logger.d(
                TAG,
                AdLogger.defaultTag,
                slotInfo.slotId,
                "[AdLoadMr] load ads first end, wf isSuccess: $wfIsSuccess, bid isSuccess: $bidIsSuccess, hasWfAds: $hasWfAds"
            )

            // wf加载成功，或者广告池中有wf广告，直接回调; bid广告不参与重试逻辑
            if ((wfIsSuccess || hasWfAds)) {
                context.logger.w(
                    TAG,
                    AdLogger.defaultTag,
                    slotInfo.slotId, "[AdLoadMr] load all ads end, success!"
                )

                callback?.onLoadResult(true)
                return@launchOnIO
            }

            // 失败重试机制，延时按指数递增
            val retryCount = max(0, slotInfo.retryCount)
            // retryTime is multiplied by 1000 to give milliseconds.
            val delayTimeBase = slotInfo.retryTime * 1000

            // 记录总的重试次数
            var totalRetryCount = 1
            context.logger.d(
                TAG,
                AdLogger.defaultTag,
                slotInfo.slotId,
                "[AdLoadMr] load ads retry delayTimeBase: $delayTimeBase ms"
            )
            // Checking isActive stops retries once the job is cancelled. The delay call also
            // throws on cancellation.
            while (isActive && totalRetryCount <= retryCount) {
                context.logger.d(
                    TAG,
                    AdLogger.defaultTag,
                    slotInfo.slotId,
                    "[AdLoadMr] --------------------------------"
                )

                context.logger.d(
                    TAG,
                    AdLogger.defaultTag,
                    slotInfo.slotId,
                    "[AdLoadMr] load ads retry $totalRetryCount start"
                )

                // Delay doubles on each retry. With a base of 2000 ms, retries 1, 2 and 3 wait
                // 2000, 4000 and 8000 ms.
                val delayTime = 2.0.pow((totalRetryCount - 1).toDouble())
                    .toLong() * delayTimeBase
                delay(delayTime)
                context.logger.d(
                    TAG,
                    AdLogger.defaultTag,
                    slotInfo.slotId,
                    "[AdLoadMr] load ads retry $totalRetryCount delayTime: $delayTime"
                )

                // 再次加载
                val results = doLoadJob()

                wfIsSuccess = results[0]
                bidIsSuccess = results[1]

                hasWfAds = adCache.hasStoredAd(AdLoader.Type.Wf)
                context.logger.d(
                    TAG,
                    AdLogger.defaultTag,
                    slotInfo.slotId,
                    "[AdLoadMr] load ads retry $totalRetryCount end, wf isSuccess: $wfIsSuccess, bid isSuccess: $bidIsSuccess, hasWfAds: $hasWfAds"
                )

                if (wfIsSuccess || hasWfAds) {
                    break
                }
                // Increased only after a failed attempt, so on break it holds the number of the
                // attempt that succeeded.
                totalRetryCount++
            }

            // wf加载失败且无wf广告
            if (!wfIsSuccess && !hasWfAds) {
                context.logger.i(
                    TAG,
                    AdLogger.defaultTag,
                    slotInfo.slotId,
                    "[AdLoadMr] load all ads end, Failure! total retryCount:$retryCount"
                )
                callback?.onLoadResult(false)
            } else {
                context.logger.w(
                    TAG,
                    AdLogger.defaultTag,
                    slotInfo.slotId,
                    "[AdLoadMr] load all ads end, success! total retryCount:$totalRetryCount"
                )
                callback?.onLoadResult(true)
            }
        }
    }

    /**
     * The same listener is given to every loader.
     */
    fun setChannelListener(listener: AdChannelCallback) {
        loaders.forEach {
            it.channel = listener
        }
    }

    // 设置广告大盘
    fun setSlotInfo(info: AdSlotInfo) {
        slotInfo = info
        loaders.forEach {
            it.refreshSlot(slotInfo)
        }
    }
}
