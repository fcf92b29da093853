/*
 * Wraps a shared Billing instance in a process-wide singleton that connects to Play billing and
 * passes its results to callbacks registered per BillingBlockKey. startBilling checks Google Play
 * services, records the ready and failed blocks, and builds the SKU list. It then either reuses a
 * ready client, reports an earlier or network failure, or starts a connection with
 * billingCallback. billingCallback receives every asynchronous result, caches product details in
 * productInfoMap and invokes the matching map's callbacks for all keys, not just the one that made
 * the request. purchaseProduct, queryPurchasedSubs and querySubsProductDetails do nothing until
 * the client is ready, and removeBlocks clears a key's entries.
 */
package com.cydelor.base.billing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.Billing
import com.android.library.common.billinglib.BillingCallback
import com.android.library.common.billinglib.ProductInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.SkuInfo
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.cydelor.base.PackageVariant
import com.cydelor.base.event.EventReporter
import com.cydelor.common.utils.NetworkUtils

class BillingBlockManager private constructor() {
    private val billing: Billing = Billing.getInstance()
    /**
     * Filled from product-details responses and keyed by productId; purchaseProduct only launches
     * a purchase for IDs found here, so details must have arrived first.
     */
    private val productInfoMap = mutableMapOf<String, ProductInfo>()

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive; it is used only for the network check.
     */
    private var appContext: Context? = null
    private var subsSkuList: List<SkuInfo>? = null

    /**
     * Appended to the SKU list on the next startBilling; setting it afterwards has no effect until
     * startBilling runs again.
     */
    private var extraSkuList: List<SkuInfo>? = null

    /**
     * Only ever set to true; once set, unless the client reports ready, startBilling reports
     * failure without trying to connect again.
     */
    private var connectionFailed = false

    /**
     * One entry per key string: registering again under the same key replaces the earlier lambda,
     * and null values are kept but skipped when the callbacks run.
     */
    private var readyBlocks = mutableMapOf<String, (() -> Unit)?>()
    private var failedBlocks = mutableMapOf<String, (() -> Unit)?>()
    private var purchaseBlocks = mutableMapOf<String, ((BillingResult?, Purchase?) -> Unit)?>()
    private var productDetailsCallbacks = mutableMapOf<String, ((List<ProductInfo>?) -> Unit)?>()
    private var purchaseQueryCallbacks = mutableMapOf<String, ((List<PurchaseInfo>?) -> Unit)?>()

    companion object {
        // InstanceHolder is a Kotlin object initialised by the JVM on first access, so exactly one
        // BillingBlockManager is created, lazily and thread-safely.
        private val instance = InstanceHolder.instance
        fun getInstance(): BillingBlockManager {
            return instance
        }
    }

    private object InstanceHolder {
        val instance = BillingBlockManager()
    }

    private val billingCallback = object : BillingCallback {
        override fun onPurchaseSuccess(purchaseInfo: PurchaseInfo) {
            log("onPurchaseSuccess: ${purchaseInfo.purchase}")
            billing.setEventAdjustSubsId("null")
            // Success passes a null BillingResult and failure passes a null Purchase, so each
            // purchase block must check which argument is set.
            for ((_, callback) in purchaseBlocks) {
                callback?.invoke(null, purchaseInfo.purchase)
            }
        }

        override fun onPurchaseFailed(billingResult: BillingResult) {
            log("onPurchaseFailed: $billingResult")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                log("User canceled billing")
            } else {
                log("query subs details Error,code:${billingResult.responseCode}, msg:${billingResult.debugMessage}")
            }
            for ((_, callback) in purchaseBlocks) {
                callback?.invoke(billingResult, null)
            }
        }

        override fun onQueryPurchasedResponse(purchases: List<PurchaseInfo>?) {
            log("onQueryPurchasedResponse: size = ${purchases?.size ?: 0}")
            purchases?.forEach {
                log(it.toString())
            }
            for ((_, callback) in purchaseQueryCallbacks) {
                callback?.invoke(purchases)
            }
        }

        override fun onProductDetailsResponse(productDetails: List<ProductInfo>?) {
            log("onProductDetailsResponse: size = ${productDetails?.size ?: 0}")
            productDetails?.forEach {
                // A later response for the same productId overwrites the cached entry.
                productInfoMap[it.productId] = it
                log(it.toString())
            }
            for ((_, callback) in productDetailsCallbacks) {
                callback?.invoke(productDetails)
            }
        }

        override fun onConnectedResponse(success: Boolean) {
            log("onConnectedResponse: success = $success")
            // Readiness comes from billing.isReady(), not from the success flag; syncProductInfo
            // is only requested before the ready blocks run, so product details are not guaranteed
            // to be cached when they run.
            if (billing.isReady()) {
                log("Billing Client is ready!")
                billing.syncProductInfo()
                runReadyBlocks()
            } else {
                connectionFailed = true
                log("Billing Client disconnected")
                runFailedBlocks()
            }
        }
    }

    private fun runReadyBlocks() {
        for ((_, callback) in readyBlocks) {
            callback?.invoke()
        }
    }

    private fun runFailedBlocks() {
        for ((_, callback) in failedBlocks) {
            callback?.invoke()
        }
    }

    fun log(logContent: String) {
        // Logging output is disabled.
    }

    /**
     * Drops all five callbacks stored under this key; until this is called, the singleton keeps
     * these lambdas and whatever they capture.
     */
    fun removeBlocks(key: BillingBlockKey) {
        purchaseBlocks.remove(key.getString())
        readyBlocks.remove(key.getString())
        failedBlocks.remove(key.getString())
        productDetailsCallbacks.remove(key.getString())
        purchaseQueryCallbacks.remove(key.getString())
    }

    fun startBilling(key: BillingBlockKey, context: Context, ready: (() -> Unit)?, failed: (() -> Unit)?) {
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        //Google play服务不可用
        if (status != ConnectionResult.SUCCESS) {
            // This failed block is invoked directly and never stored, so later connection results
            // do not reach it.
            failed?.invoke()
            return
        }
        // Stored before the early returns below, so each path that runs ready or failed blocks
        // includes this caller's, and blocks registered under other keys run as well.
        readyBlocks[key.getString()] = ready
        failedBlocks[key.getString()] = failed

        appContext = context.applicationContext
        // Rebuilt on every call from 8 base entries plus variant-dependent ones; for example, when
        // only isVidmixEditor is true the list has 9 entries, followed by any extra SKUs.
        subsSkuList = mutableListOf(
            SkuInfo("subs", "weekly_preimium"),
            SkuInfo("subs", "weekly_subscribe_a"),
            SkuInfo("subs", "1_year_promotion"),
            SkuInfo("subs", "annually_premium"),
            SkuInfo("subs", "vip_2_lifetime"),
            SkuInfo("subs", "vip_lifetime"),
            SkuInfo("subs", "aichat_weekly"),
            SkuInfo("subs", "monthly_premium"),
        ).apply {
            if (PackageVariant.isVidmixEditor()) {
                add(SkuInfo("subs", "annual_premium"))
            }

            if (PackageVariant.isSlideshowMakerEditor()) {
                add(SkuInfo("subs", "yearly_premium"))
            }

            if (PackageVariant.isVinkleOrVidmixEditor()) {
                add(SkuInfo("inapp", "remove_watermark"))
                add(SkuInfo("subs", "remove_watermark_year"))
            }

            extraSkuList?.let { skuList ->
                addAll(skuList)
            }
        }

        // With a client already connected, the current list is appended instead of reconnecting,
        // and the ready blocks run at once.
        if (billing.isReady()) {
            billing.appendSkuList(subsSkuList)
            log("Client has ready!!, traversFinishedBlockMap")
            runReadyBlocks()
            return
        }

        if (connectionFailed) {
            EventReporter.onEvent("IAP_price_error")
            log("Client has disconnect!!, traversFailedBlockMap")
            runFailedBlocks()
            return
        }

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            EventReporter.onEvent("IAP_no_Internet")
            log("Client has failed!!, traversSetupFailedBlockMap")
            runFailedBlocks()
            return
        }

        // Drops any earlier registration of billingCallback before startConnect passes it again.
        billing.removeBillingCallback(billingCallback)
        billing.startConnect(context, subsSkuList, billingCallback)
    }

    fun purchaseProduct(
        key: BillingBlockKey, productId: String, activity: Activity, purchase: ((BillingResult?, Purchase?) -> Unit)?
    ) {
        if (!billing.isReady()) {
            log("purchaseProduct: Billing Client is not ready!!")
            return
        }

        // Stored before the productInfo lookup; purchase results reach this block only through
        // billingCallback.
        purchaseBlocks[key.getString()] = purchase

        val productInfo = productInfoMap[productId]
        if (productInfo == null) {
            log("Purchase Error: $productId product is nonexistent")
        } else {
            log("Start Purchase: $productInfo")
            billing.launchPurchase(activity, productId, null)
        }
    }

    fun queryPurchasedSubs(key: BillingBlockKey, callback: (List<PurchaseInfo>?) -> Unit) {
        // When the client is not ready, returns without storing or invoking the callback.
        if (!billing.isReady()) {
            log("queryPurchasedSubsProduct: Billing Client is not ready!!")
            return
        }

        log("queryPurchasedSubsProduct: syncPurchaseList start")
        purchaseQueryCallbacks[key.getString()] = callback
        billing.syncPurchaseList()
    }

    fun querySubsProductDetails(key: BillingBlockKey, callback: (List<ProductInfo>?) -> Unit) {
        // Same readiness rule as queryPurchasedSubs: the callback is neither stored nor called.
        if (!billing.isReady()) {
            log("querySubsProductDetails: Billing Client is not ready!!")
            return
        }

        log("querySubsProductDetails: syncProductInfo start")
        productDetailsCallbacks[key.getString()] = callback
        // Responses also refresh productInfoMap before these callbacks run.
        billing.syncProductInfo()
    }

    fun setExtraParam(extraParam: Bundle) {
        billing.setEventExtraParam(extraParam)
    }

    fun setExtraSkuList(skuList: List<SkuInfo>?) {
        extraSkuList = skuList
    }
}
