/*
 * Keeps loaded ad units in a store list sorted by price, highest first, plus a list of units
 * handed out for display and, when enabled, a map of overflow units keyed by their parameters.
 * pushStoreAd adds a unit, re-sorts the store and trims it to maxInventory, moving each surplus
 * unit into the overflow map or destroying it. popStoreAd moves the top unit into the showing
 * list, and removeShowingAd takes it out again. purgeInvalidAds sweeps both lists for unavailable
 * units. storeLock guards the store list and showingLock guards the showing list; where both are
 * held, storeLock is taken first.
 */
package com.cydelor.plutussdk.scene

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.event.AdEvent
import com.cydelor.plutussdk.loader.AdLoader
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

/**
 * enablePreStore decides whether units trimmed from the store go into preStoreAds or are
 * destroyed.
 */
class AdCache(private val context: AdContext, enablePreStore: Boolean) {

    /**
     * Guarded by storeLock. It stays in descending price order because every insert goes through
     * pushStoreAd, so index 0 is the highest price.
     */
    private val storeAds = mutableListOf<AdUnit>()
    /**
     * Holds one unit per key, outside both locks. Storing a second unit under an existing key
     * destroys the earlier one first.
     */
    private val preStoreAds = ConcurrentHashMap<AdParam, AdUnit>()
    private val showingAds = mutableListOf<AdUnit>()
    private val preStoreEnabled: Boolean = enablePreStore
    private val storeLock: Any = Any()
    private val showingLock: Any = Any()
    /**
     * Capacity is checked only in pushStoreAd and isStoreFull. Lowering it does not trim the store
     * until the next push.
     */
    var maxInventory: Int = 3


    /**
     * Returns the store size after removing unavailable units from both lists. Of those removed,
     * dead units are released. Units that are still alive but expired get an "expired_ad" event
     * and are destroyed with the current top stored price.
     */
    private fun purgeInvalidAds(): Int {
        synchronized(storeLock) {
            val purgingAds = mutableListOf<AdUnit>()
            storeAds.forEach { ad ->
                if (!ad.isAvailable()) {
                    purgingAds.add(ad)
                }
            }
            storeAds.removeAll(purgingAds)
            val allGarbage = mutableListOf<AdUnit>().apply {
                addAll(purgingAds)
                addAll(collectDeadShowingAds())
            }
            // This is read after the removal, so it is the top price among the remaining stored
            // units, or 0.01 when none are left.
            val lowPrice = getFirstPrice()
            allGarbage.forEach { ad ->
                if (!ad.isAlive()) {
                    // 清理已销毁，非正常播放销毁的资源
                    LogUtil.info(TAG, "clearInvalidAd, ad is dead, destroy, $ad")
                    ad.release()
                } else if (ad.isExpired()) {
                    // 超过广告最大有效期
                    LogUtil.info(TAG, "clearInvalidAd, ad is exceed lifeTime, destroy, $ad")
                    AdEvent.factory.create("expired_ad", "unitId", ad.unitId()).also {
                        context.logEvent(it)
                    }
                    ad.destroy(lowPrice)
                }
            }

            return storeAds.size
        }
    }



    /**
     * Called only from pushStoreAd, which already holds storeLock.
     */
    private fun dropStoreAds() {
        // For example, 4 stored units with maxInventory 3 give dropCount 1, and drop(3) keeps only
        // the last unit, which is the lowest priced because the list is sorted.
        val dropCount = max(0, storeAds.size - maxInventory)
        if (dropCount <= 0) return

        LogUtil.debug(TAG, "====dropStoreAds, current:${storeAds.size}, dropCount: $dropCount, maxInventory:$maxInventory")
        // 清理多余的广告
        val dropList = storeAds.drop(maxInventory)
        storeAds.removeAll(dropList)
        // This is taken after the surplus is removed, so it is the highest remaining stored price,
        // and it is passed to every destroy call.
        var lowPrice = getFirstPrice()
        dropList.forEach {
            if (preStoreEnabled) {
                LogUtil.verbose(TAG, "====ad is dropped from StoreCache, push into preStoreCache, maxPrice:${lowPrice}, $it")
                val preAd = preStoreAds[it.key()]
                if (preAd != null) {
                    LogUtil.warn(TAG, "====warning!, ad has been existing in preStore! ${it}")
                    preAd.destroy(lowPrice)
                }
                preStoreAds[it.key()] = it
            } else {
                LogUtil.verbose(TAG, "====destroy dropped ad, maxPrice:${lowPrice}, $it")
                it.destroy(lowPrice)
            }
        }
    }


    /**
     * Callers must hold storeLock.
     */
    private fun getFirstPrice() : Double = if (storeAds.isNotEmpty() == true) storeAds[0].price() else 0.01  // 假设最小广告出价

    /**
     * Because the list is sorted in descending order, the last element has the lowest price.
     */
    private fun getLastPrice() : Double = if (storeAds.isNotEmpty() == true) storeAds[storeAds.size - 1].price() else 0.01

    /**
     * Reached from purgeInvalidAds while storeLock is held, so showingLock is nested inside
     * storeLock here, as it is in popStoreAd.
     */
    private fun collectDeadShowingAds(): List<AdUnit> {
        synchronized(showingLock) {
            return mutableListOf<AdUnit>().apply {
                showingAds.forEach {
                    if (!it.isAvailable()) {
                        // 清理已销毁，非正常播放销毁的资源
                        add(it)
                    }
                }
                // 移除无效广告
                showingAds.removeAll(this)
            }
        }
    }


    //****************************************************************
    //************************interface*******************************
    //****************************************************************

    fun clearInvalidAds(): Int {
        return purgeInvalidAds()
    }

    fun destroyAd(ad: AdUnit) {
        ad.release()
        LogUtil.verbose(TAG, ">>>ad is destroyed!, $ad")
    }

    /**
     * The two locks are taken one after the other, so the result is not one atomic snapshot of
     * both lists. A key present in both lists appears twice.
     */
    fun getActiveKeys(): List<AdParam> {
        val keys = mutableListOf<AdParam>()

        synchronized(storeLock) {
            storeAds.forEach {
                if (it.isAvailable()) {
                    LogUtil.trace(TAG, "[AdLoad] ad [${it.unitId()}] is already existed in storeAds")
                    keys.add(it.key())
                }
            }
        }
        synchronized(showingLock) {
            showingAds.forEach {
                // 正在播放的广告
                if (it.isAvailable() && it.isShowing()) {
                    LogUtil.trace(TAG, "[AdLoad] ad [${it.unitId()}] is showing")
                    keys.add(it.key())
                }
            }
        }
        return keys
    }

    fun hasStoredAd(loadType: AdLoader.Type): Boolean {
        synchronized(storeLock) {
            return storeAds.any { it.key().loadType() == loadType && it.isAvailable() }
        }
    }

    /**
     * With clear set, the purge's returned size decides the answer, so invalid units do not count
     * as stored.
     */
    fun isStoreEmpty(clear: Boolean): Boolean {
        // clear为true时，先清理缓存队列中失效的广告
        if (clear) {
            return purgeInvalidAds() == 0
        }
        synchronized(storeLock) {
            return storeAds.isEmpty()
        }
    }

    /**
     * A store counts as full at maxInventory or more units. With clear set, invalid units are
     * purged before counting.
     */
    fun isStoreFull(clear: Boolean = false): Boolean {
        // clear为true时，先清理缓存队列中失效的广告
        if (clear) {
            return purgeInvalidAds() >= maxInventory
        }
        synchronized(storeLock) {
            return storeAds.size >= maxInventory
        }
    }

    // 获取广告缓存队列，最大价格广告
    fun getMaxStorePrice(): Double {
        synchronized(storeLock) {
            return getFirstPrice()
        }
    }

    // 获取广告缓存队列，最小价格广告
    fun getMinStorePrice(): Double {
        synchronized(storeLock) {
            return getLastPrice()
        }
    }

    // 从缓存广告队列，获取一条广告，不弹出
    fun peekStoreAd(): AdUnit? {
        synchronized(storeLock) {
            return if (storeAds.isNotEmpty() == true) storeAds[0] else null
        }
    }

    // 从展示缓存队列，查找广告
    fun findShowingAd(unitId: String): AdUnit? {
        synchronized(showingLock) {
            return showingAds.firstOrNull { it.unitId() == unitId }
        }
    }

    /**
     * This takes the highest-priced unit. It is added to showingAds while storeLock is still held,
     * so code that takes the locks never sees it missing from both lists.
     */
    fun popStoreAd() : AdUnit? {
        synchronized(storeLock) {
            val ad = if (storeAds.isNotEmpty() == true) storeAds.removeAt(0) else null
            if (ad != null) {
                // 添加到待显示队列
                synchronized(showingLock) {
                    LogUtil.debug(TAG, ">>>pop ad to show, cache to showingAds, $ad")
                    showingAds.add(ad);
                }
            }
            return ad
        }
    }

    /**
     * Removes and returns the overflow unit for the key. Returns null when pre-store is disabled
     * or when no unit is stored under that key.
     */
    fun removePreStoreAd(key: AdParam): AdUnit? {
        if (!preStoreEnabled) {
            return null
        }
        return preStoreAds.remove(key)
    }

    // 从正在显示的队列里面移除
    fun removeShowingAd(ad: AdUnit) {
        // This only removes the unit from the list. The unit is neither released nor destroyed
        // here.
        synchronized(showingLock) {
            LogUtil.verbose(TAG, ">>>ad is closed, remove to destroy; current: ${storeAds?.size}, maxInventory:$maxInventory, $ad")
            showingAds?.remove(ad)
        }
    }

    /**
     * Returns the store size after trimming. For example, with maxInventory 3 and prices 5, 3, 2,
     * pushing 4 sorts to 5, 4, 3, 2 and drops 2, returning 3. The sort is stable, so a new unit
     * priced the same as the last one lands after it and is the one dropped.
     */
    fun pushStoreAd(ad: AdUnit): Int {
        synchronized(storeLock) {
            LogUtil.trace(TAG, "==try pushAd to storeAds,current: ${storeAds?.size}, maxInventory:$maxInventory, $ad")
            // 添加到广告队列
            storeAds.add(ad)
            // 队列内部广告价格降序，确保高价广告排在前列
            if (storeAds.size > 1) {
                storeAds?.sortWith(AdCache.PriceComparator())
            }
            // 清理多余的广告
            dropStoreAds()
            LogUtil.trace(TAG, "==after pushAd to storeAds,current: ${storeAds?.size}, maxInventory:$maxInventory, $ad")
            return storeAds.size
        }
    }

    /**
     * Stored and showing units are muted only if alive, each under its own lock. Overflow units
     * are all muted with no alive check and no lock.
     */
    fun setAllMuted(muted: Boolean) {
        synchronized(storeLock) {
            storeAds.forEach { if (it.isAlive()) it.setMuted(muted) }
        }
        synchronized(showingLock) {
            showingAds.forEach { if (it.isAlive()) it.setMuted(muted) }
        }

        preStoreAds?.values?.forEach { it.setMuted(muted) }
    }

    /**
     * Compares b against a, so higher prices sort first.
     */
    internal class PriceComparator : Comparator<AdUnit> {
        override fun compare(a: AdUnit, b: AdUnit): Int {
            // 降序排列
            return (b.price()).compareTo(a.price())
        }
    }

    companion object {
        private const val TAG = "[Plutus][AdCache]"
    }
}
