/*
 * Fetches the subscription strategy and shares the latest result. requestStrategy rejects offline
 * calls, builds a SubscribeConfig and hands it to the request manager. On success the strategy
 * goes into strategyInfo, SKUs with both an id and a type go to the billing manager, and the
 * callback hears success. Failures pass the manager's message through.
 */
package com.selvedex.subscribe

import android.content.Context
import com.android.library.common.billinglib.SkuInfo
import com.cydelor.base.AppPreferences
import com.cydelor.base.AppSpUtils
import com.cydelor.base.CountryStore
import com.cydelor.base.billing.BillingBlockManager
import com.cydelor.base.net.NetConfig
import com.cydelor.base.util.getVersionCode
import com.cydelor.common.utils.NetworkUtils
import com.selvedex.subscribe.data.StrategyInfo
import com.selvedex.subscribe.server.SubscribeServiceRequestManager
import kotlin.LazyThreadSafetyMode

class SubscribeStrategyCenter private constructor() {
    companion object {
        /**
         * Single shared instance, created on first access under a lock so concurrent callers get
         * the same object.
         */
        val instance: SubscribeStrategyCenter by
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SubscribeStrategyCenter() }
    }

    /**
     * Last strategy from a successful fetch; null until then, and set back to null if the server
     * returns none.
     */
    var strategyInfo: StrategyInfo? = null
        private set

    /**
     * Fetch SkuList for billing
     */
    private fun fetchSkuListFromNetwork(
        subscribeConfig: SubscribeConfig,
        callback: SubscribeCallback?
    ) {
        SubscribeServiceRequestManager.instance.fetchStrategy(
            subscribeConfig,
            {
                callback?.onError(it)
            }, {
                // Stored before SKU filtering, so a result without skuList still replaces the
                // previous strategy.
                strategyInfo = it
                it?.let {
                    val skuList = it.skuList
                    if (skuList != null) {
                        val skuInfoList = ArrayList<SkuInfo>()
                        for (sku in skuList) {
                            // Skips SKUs missing an id or a type; three SKUs, one with a blank id,
                            // give two SkuInfo entries.
                            if (!sku.skuId.isNullOrEmpty() && !sku.subscribeType.isNullOrEmpty()) {
                                skuInfoList.add(SkuInfo(sku.subscribeType, sku.skuId))
                            }
                        }
                        BillingBlockManager.getInstance().setExtraSkuList(skuInfoList)
                    }
                }

                // Success is reported even when the strategy is null or has no SKUs.
                callback?.onSuccess()

            })
    }

    private fun isStrategyFresh(): Boolean {
        // True when the stored last update is under 24 hours (86,400,000 ms) old.
        return System.currentTimeMillis() - AppSpUtils.getLastUpdate(-1) < 1000 * 60 * 60 * 24
    }

    private fun buildSubscribeConfig(context: Context): SubscribeConfig {
        return SubscribeConfig(
            hosts = NetConfig.hosts,
            packageName = context.packageName,
            platform = 0,
            country = AppSpUtils.getCountry(context),
            version = context.getVersionCode(),
            userType = if (isStrategyFresh()) 1 else 0,
            language = CountryStore.getLanguage(),
            channel = AppPreferences.getInstance().channel.orEmpty(),
            userId = AppPreferences.getInstance().userId.let { it ?: "" }

        )
    }

    fun requestStrategy(context: Context, callback: SubscribeCallback? = null) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback?.onError("Network error!")
            return
        }
        fetchSkuListFromNetwork(buildSubscribeConfig(context), callback)
    }
}
