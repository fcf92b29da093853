/*
 * Coordinates in-app billing on top of Google Play Billing. configuration stores the SKU list and
 * user, then initBillingClient connects the Billing client. Each query, buy and restore request is
 * stored as setup-finish and setup-failed blocks under a target key, and billingCallback fans
 * connection, product, purchase and query results out to every block in the matching map while
 * refreshing the caches. Paid orders are checked on a background coroutine by
 * verifyPurchaseInfoByService, which either asks the server to restore the order or runs a credits
 * verification. Membership results pass through iapResultChanged into the vip flag and the
 * registered listeners. Until configuration succeeds, every setup request ends in failure.
 */
package com.android.library.common.billinglib.data

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.adjust.sdk.Adjust
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.Billing
import com.android.library.common.billinglib.BillingCallback
import com.android.library.common.billinglib.BillingUtil
import com.android.library.common.billinglib.DefaultStorage
import com.android.library.common.billinglib.DioInfo
import com.android.library.common.billinglib.IapEvent
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.IapResultChanged
import com.android.library.common.billinglib.IapStorage
import com.android.library.common.billinglib.ProductInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.R
import com.android.library.common.billinglib.SkuInfo
import com.android.library.common.billinglib.loading.IapLoadingDialog
import com.android.library.common.billinglib.toast.ToastWrapper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.cydelor.common.utils.DebugConfig
import com.cydelor.common.utils.NetworkUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 计费的入口类，依赖谷歌库对商品管理，处理商品的各种状态，以及谷歌的一些操作回调.
 */
object BillingManager {
    private const val TAG = "BillingManager"
    /**
     * Client handle used for connecting, purchasing and syncing; its isReady state gates
     * purchaseProduct and queryPurchasedSubsProduct.
     */
    internal val mBillingClient = Billing.getInstance()
    /**
     * Copy of the SKU list made in configuration and null until then; it is passed to startConnect
     * and decides the verification route in verifyPurchaseInfoByService.
     */
    internal var skuInfoList: List<SkuInfo>? = null
    /**
     * Setup blocks keyed by target key. A second registration under the same key replaces the
     * first, and a traversal invokes every stored block, not just the caller's.
     */
    private var clientSetupFinishBlockMap =
        mutableMapOf<String, (() -> Unit)?>()                                                                                                                                               //支持多个
    private var clientSetupFailedBlockMap = mutableMapOf<String, (() -> Unit)?>()                                                    //支持多个
    /**
     * Purchase outcome blocks keyed by target key. billingCallback calls all of them with (result,
     * null, null) on failure or (null, purchase, info) on success, so a null BillingResult means
     * success.
     */
    private var purchaseResultBlockMap =
        mutableMapOf<String, ((BillingResult?, Purchase?, PurchaseInfo?) -> Unit)?>()                                                                           //支持多个
    /**
     * Every product details response is delivered to each entry here, including a null list.
     */
    internal var productDetailsQueryFinishBlockMap =
        mutableMapOf<String, ((productList: List<ProductInfo>?) -> Unit)?>()
    /**
     * Filled by queryPurchasedSubsProduct; every entry receives each purchase query response, null
     * included.
     */
    internal var purchaseQueryFinishBlockMap =
        mutableMapOf<String, ((purchaseList: List<PurchaseInfo>?) -> Unit)?>()

    /**
     * Set only by a successful configuration; until then initBillingClient reports failure to
     * every setup block without connecting.
     */
    @Volatile
    private var isConfigReady = false                                                                                                                                                     // 初始化信息是否完备

    /**
     * Guards registerLifecycleCallback so the Application listener is added once.
     */
    @Volatile
    private var everRegisterActivityLifecycleCallbacks = false                                                                                                                              // 是否注册过Activity生命周期回调监听(只注册一次)

    /**
     * Set when a connection attempt ends without a ready client and never reset in this object, so
     * later initBillingClient calls go straight to the failure blocks instead of reconnecting.
     */
    private var mBillingClientDisconnect = false                                                                                                   // 是否连接失败

    /**
     * Product details keyed by productId, written by onProductDetailsResponse and emptied by
     * appendSkuInfoList; purchaseProduct refuses any id missing here.
     */
    internal var productInfoMap: MutableMap<String, ProductInfo> = ConcurrentHashMap<String, ProductInfo>()                                                 // 商品详细信息缓存
    /**
     * Replaced wholesale on each non-null purchase query response; a null response keeps the
     * previous list.
     */
    private var purchaseInfoList = mutableListOf<PurchaseInfo>()                                                                                   // 订阅查询缓存
    /**
     * Written only by iapResultChanged.
     */
    private var vip = false                                                                                                                                                                // 当前是否为会员

    /**
     * Returns the cache object itself, so changes made through it affect purchaseProduct lookups.
     */
    val allProductInfoMap: MutableMap<String, ProductInfo>
        get() = productInfoMap

    val allPurchaseInfo: MutableList<PurchaseInfo>
        get() = purchaseInfoList

    val isVip: Boolean
        get() = vip

    fun getProductInfoById(skuId: String): ProductInfo? {
        return productInfoMap[skuId]
    }

    val isReady: Boolean
        get() = Billing.getInstance().isReady()

    /**
     * 初始化计费库
     *
     */
    fun configuration(
        context: Context,
        skuList: List<SkuInfo>,
        userId: String,
        dioInfo: DioInfo,
        iapEvent: IapEvent,
        iStorage: IapStorage? = null
    ): Boolean {
        // Both early exits return false before any state changes, so isConfigReady stays false and
        // setup requests keep failing.
        if (userId.isEmpty()) {
            IapInfo.logger.debug("userId不能为空:$userId")
            return false
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            IapInfo.logger.debug("无网络连接")
            return false
        }

        // Copying means later changes to the caller's list do not alter skuInfoList.
        val list = mutableListOf<SkuInfo>()
        list.addAll(skuList)
        this.skuInfoList = list

        // Falls back to DefaultStorage when no storage is given, and hands over iapResultChanged
        // so results reach vip and the listeners.
        IapInfo.init(context, userId, dioInfo, iapEvent, iStorage ?: DefaultStorage(context), iapResultChanged)

        Billing.getInstance().also {
            it.setDebug(DebugConfig.isDebug())
            it.setHost(dioInfo.host)
            // 补充为了Billing查询之前的订单
            it.setFirebaseId(userId)
        }
        // 初始化信息完备，有一些因缺少userId无法做的事情，可以开始进行处理了
        isConfigReady = true

        // Connects with no blocks of its own; the null blocks are stored under the default key and
        // skipped by the traversals.
        initBillingClient(onSetupFinish = null, onSetupFailed = null)
        BillingServerManager.instance.requestSyncUserInfo(userId, null)
        IapInfo.sendEvent("billing_configuration_success")
        return true
    }

    /**
     * 初始化BillingClient，开始尝试和谷歌链接
     *
     * @param context             目标context的指代，一般用于上下文引用 默认可以用这个静态变量
     * @param targetKey           目标key
     * @param onSetupFinish            初始化完成的回调
     * @param onSetupFailed          初始化失败的回调
     */
    private fun initBillingClient(
        context: Context = IapInfo.context,
        targetKey: String = "defaultInit",
        onSetupFinish: (() -> Unit)?,
        onSetupFailed: (() -> Unit)?
    ) {
        // Fails before anything is stored, so only this caller's failure block runs, not the
        // others in the map.
        if (!isGooglePlayServiceReady(context)) {
            IapInfo.logger.debug("谷歌服务不可用 setupFailedBlock")
            onSetupFailed?.invoke()
            return
        }

        // Storing before the later checks lets every traversal, including the asynchronous one
        // from billingCallback, reach this caller; reusing a key overwrites a pending block.
        clientSetupFinishBlockMap[targetKey] = onSetupFinish
        clientSetupFailedBlockMap[targetKey] = onSetupFailed

        // 在configuration调用前，不需要做些什么，就这样直接退出了
        if (!isConfigReady) {
            IapInfo.logger.debug("初始化未完成 traversFailedBlockMap")
            traversSetupFailedBlockMap()
            return
        }

        // An already connected client runs every stored finish block at once, including blocks of
        // other keys still in the map.
        if (mBillingClient.isReady()) {
            IapInfo.logger.debug("BillingClient已完成 traversFinishedBlockMap")
            return traversSetupFinishedBlockMap()
        }

        // Once a connection has failed, each later request fails here without another connect
        // attempt.
        if (mBillingClientDisconnect) {
            IapInfo.sendEvent("IAP_price_error")
            IapInfo.logger.debug("谷歌商店未连接 traversFailedBlockMap")
            return traversSetupFailedBlockMap()
        }

        // 当前网络不满足的时候是不需要请求的
        if (!NetworkUtils.isNetworkAvailable(context)) {
            IapInfo.sendEvent("IAP_no_Internet")
            IapInfo.logger.debug("网络连接失败 traversFailedBlockMap")
            return traversSetupFailedBlockMap()
        }

        // The lifecycle listener drives the automatic restore on Activity creation and the Adjust
        // id on resume.
        registerLifecycleCallback(context)
        mBillingClient.removeBillingCallback(billingCallback)
        mBillingClient.startConnect(context, skuInfoList, billingCallback)
        IapInfo.logger.info("BillingClient请求连接")
    }

    private fun isGooglePlayServiceReady(context: Context): Boolean {
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Uses the Activity's class name, so two instances of the same Activity share one key and
     * overwrite each other's blocks.
     */
    internal fun key(activity: Activity): String = activity.localClassName

    /**
     * Drops every block under the key; runs on Activity destroy and after a failed purchase so
     * closures holding the Activity are released.
     */
    private fun clearTargetContext(key: String) {
        purchaseResultBlockMap.remove(key)
        clientSetupFinishBlockMap.remove(key)
        clientSetupFailedBlockMap.remove(key)
        productDetailsQueryFinishBlockMap.remove(key)
        purchaseQueryFinishBlockMap.remove(key)
    }

    /**
     * 发起购买订单
     *
     * @param targetKey                     目标key，一般是Activity的名称
     * @param onPurchaseResult       购买结果的回调
     */
    internal fun purchaseProduct(
        targetKey: String, productId: String,
        activity: FragmentActivity, grade: IapGradeStrategy?,
        onPurchaseResult: ((BillingResult?, Purchase?, PurchaseInfo?) -> Unit)?
    ) {
        // Returns without storing or invoking the callback, so the caller gets no answer when the
        // client is not connected.
        if (!mBillingClient.isReady()) {
            IapInfo.logger.info("mBillingClient未完成")
            return
        }

        // Stored before the product check, so an unknown productId still leaves the block
        // registered for later purchase events.
        purchaseResultBlockMap[targetKey] = onPurchaseResult

        // Only ids loaded through onProductDetailsResponse can be bought.
        val productInfo = productInfoMap[productId]
        if (productInfo == null) {
            IapInfo.logger.info("购买失败:无法获取商品信息")
            return
        }

        IapInfo.logger.info("开始购买商品:$productInfo")
        mBillingClient.launchPurchase(activity, productId, grade)
    }

    /**
     * Builds the block that purchaseProduct stores. A non-null result or missing purchase data
     * clears the key and calls onFinish; a complete success calls onStart, verifies on the IO
     * dispatcher, then switches to Main for onVerifyFinish or onVerifyFailed followed by onFinish.
     */
    internal fun purchaseResultBlockCallback(
        scope: LifecycleCoroutineScope,
        targetKey: String,
        onStart: () -> Unit,
        onVerifyFinish: (PurchaseInfo) -> Unit,
        onVerifyFailed: (PurchaseInfo) -> Unit,
        onFinish: () -> Unit
    ): (BillingResult?, Purchase?, PurchaseInfo?) -> Unit {
        return { billingResult, purchase, purchaseInfo ->
            val success = billingResult == null
            // For example a USER_CANCELED result arrives from onPurchaseFailed as a non-null
            // BillingResult, so this branch runs and neither verify callback is called.
            if (!success) {
                IapInfo.logger.info("购买失败:$billingResult")
                purchaseResultBlockMap.remove(targetKey)
                clearTargetContext(targetKey)
                onFinish()
            } else {
                if (purchase == null || purchaseInfo == null) {
                    IapInfo.logger.info("购买失败: purchase / purchaseInfo == null")
                    purchaseResultBlockMap.remove(targetKey)
                    clearTargetContext(targetKey)
                    onFinish()
                } else {
                    onStart()
                    scope.launch(Dispatchers.IO) {
                        // The target key is passed on as the event name for verification.
                        val isConsume = verifyPurchaseInfoByService(purchaseInfo, targetKey)
                        // Caller callbacks run on Main, and onFinish follows either verify
                        // outcome.
                        withContext(Dispatchers.Main) {
                            IapInfo.logger.info("订单购买结果 $isConsume")
                            if (isConsume) {
                                onVerifyFinish(purchaseInfo)
                            } else {
                                onVerifyFailed(purchaseInfo)
                            }
                            onFinish()
                        }
                    }
                }
            }
        }
    }

    /**
     *  请求当前设备 已购订阅产品信息
     */
    internal fun queryPurchasedSubsProduct(
        targetKey: String,
        onQueried: ((purchaseList: List<PurchaseInfo>?) -> Unit)?
    ) {
        if (!mBillingClient.isReady()) {
            IapInfo.logger.debug("查询已购订单失败: BillingClient未完成")
            return
        }

        IapInfo.logger.debug("开始查询已购订单")
        // Registered only when connected; the answer arrives later through
        // onQueryPurchasedResponse, which also refreshes purchaseInfoList.
        purchaseQueryFinishBlockMap[targetKey] = onQueried
        mBillingClient.syncPurchaseList()
    }

    /**
     * 注册Activity生命周期监听，只注册一次
     *
     */
    private fun registerLifecycleCallback(context: Context) {
        // Only an Activity or Application context registers; any other context leaves the flag
        // false so a later call can try again.
        if (everRegisterActivityLifecycleCallbacks) return
        if (context is Activity) {
            context.application.registerActivityLifecycleCallbacks(lifecycleCallback)
            everRegisterActivityLifecycleCallbacks = true
        }
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(lifecycleCallback)
            everRegisterActivityLifecycleCallbacks = true
        }
    }

    private fun release() {
        purchaseResultBlockMap.clear()
        clientSetupFailedBlockMap.clear()
        clientSetupFinishBlockMap.clear()
        productDetailsQueryFinishBlockMap.clear()
        purchaseQueryFinishBlockMap.clear()
        mBillingClient.removeBillingCallback(billingCallback)
    }

    /**
     * Asks the server to restore an order that is not of the inapp cm type. A null or empty
     * orderId returns false without a request.
     */
    private suspend fun requestServerRestore(info: PurchaseInfo, eventName: String): Boolean {
        val orderId = info.orderId
        IapInfo.logger.info("开始请求服务器恢复订单 orderId:$orderId")
        if (orderId.isNullOrEmpty()) {
            IapInfo.logger.info("请求服务器恢复订单 订单为空")
            return false
        }
        // Server恢复订单，查询当前订单的状态
        val restored = BillingServerManager.instance.requestRestoreOrder(
            orderId, info.purchaseToken, info.productId, IapInfo.userId
        )?.let {
            // On a response the event is sent, the purchase consumed, the result published through
            // IapInfo and the order completed on the server, in that order.
            val eventParams = mapOf(
                "isVip" to it.vip.toString(),
                "expireTime" to it.expireTime.toString(),
                "validOrder" to it.validOrder.toString(),
                "validOrderType" to it.validOrderType.toString(),
                "productId" to it.productId.toString()
            )
            IapInfo.sendEvent(eventName, eventParams)
            // 消费
            Billing.getInstance().consumePurchase(info, BillingManagerRequestServerRestore21)

            // 返回值更新
            val result = it.toIapSyncUserInfoResponse()
            IapInfo.logger.debug("onIapResultChanged回调来源:请求服务器恢复订单")
            IapInfo.iapResultChanged?.onIapResultChanged(result, info)
            IapInfo.setIapResult(result)
            IapInfo.sendEvent("IAPVipServerRestore", eventParams)
            // 当前订单闭环
            BillingServerManager.instance.requestCompleteOrder(info.orderId)
            IapInfo.logger.info("结束请求服务器恢复订单:订单 orderId:$orderId")
            // Returns this object's vip field as read at this point, not a field of the response.
            vip
        }
        // A null response from requestRestoreOrder ends here and counts as false.
        return restored ?: kotlin.run {
            IapInfo.logger.info("结束请求服务器恢复订单:请求失败 orderId:$orderId")
            false
        }
    }

    /**
     * 主动同步当前用户的会员信息
     * @param fromLaunch 是否来自于界面启动时的自动恢复
     * @param restoreFailedBlock 恢复失败
     * @param restoredBlock 恢复成功
     */
    private fun restore(
        activity: FragmentActivity,
        fromLaunch: Boolean,
        openFrom: String = "default",
        restoreFailedBlock: (() -> Unit)? = null,
        restoredBlock: ((List<PurchaseInfo>) -> Unit)? = null,
        restoreErrorBlock: (() -> Unit)? = null
    ) {
        // Both blocks go to initBillingClient under the Activity-less default key; fromLaunch is
        // true only for the automatic restore from lifecycleCallback.
        val finishedBlock = BillingManagerRestore1(
            activity, restoredBlock, restoreErrorBlock, openFrom, fromLaunch
        )
        val setupFailedBlock =
            BillingManagerRestore2(fromLaunch, activity, restoreFailedBlock)
        initBillingClient(activity, onSetupFinish = finishedBlock, onSetupFailed = setupFailedBlock)
    }

    /**
     * Invokes every stored failure block regardless of key; the map is not cleared, so a block can
     * run again on a later traversal until its key is removed.
     */
    private fun traversSetupFailedBlockMap() {
        clientSetupFailedBlockMap.values.forEach {
            it?.invoke()
        }
    }

    /**
     * Same as the failure traversal: all keys, map left intact.
     */
    private fun traversSetupFinishedBlockMap() {
        clientSetupFinishBlockMap.values.forEach {
            it?.invoke()
        }
    }

    //--------------------谷歌对象回调-----------------

    /**
     * 会员状态变化监听
     */
    private val iapResultChangedList = mutableListOf<IapResultChanged>()
    /**
     * Passed to IapInfo.init; it updates vip first, then notifies listeners newest first, because
     * registerIapResultChanged inserts at index 0.
     */
    private val iapResultChanged = object : IapResultChanged {

        override fun onIapResultChanged(iapResult: IapResult, purchaseInfo: PurchaseInfo?) {
            vip = iapResult.isVip
            IapInfo.logger.debug("onIapResultChanged:$iapResult, purchaseInfo:$purchaseInfo")
            iapResultChangedList.forEach {
                it.onIapResultChanged(iapResult, purchaseInfo)
            }
        }

    }

    /**
     * 监听界面的启动、销毁、恢复
     */
    private val lifecycleCallback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            //自动恢复一次后，就不重复了
            if (everRestoreWhenLaunch) return
            if (activity is FragmentActivity) {
                IapInfo.logger.info("界面onCreate触发自动恢复")
                restore(activity, true, restoredBlock = {
                    everRestoreWhenLaunch = true
                }, restoreErrorBlock = {
                    everRestoreWhenLaunch = true
                })
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // Checked on every resume until currentAdjustAdId is non-null.
            if (Billing.getInstance().currentAdjustAdId == null) {
                IapInfo.logger.info("界面onResume设置adjust adid")
                Billing.getInstance().setAdjustAdId(Adjust.getAdid())
            }
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        // Releases blocks under this Activity's key so they do not outlive it.
        override fun onActivityDestroyed(activity: Activity) {
            clearTargetContext(key(activity))
        }

        @Volatile
        var everRestoreWhenLaunch = false

    }
    private val billingCallback = object : BillingCallback {
        // Decides by isReady, not by the success flag. When ready it loads product details,
        // answered in onProductDetailsResponse, and runs all finish blocks; otherwise it marks the
        // client disconnected and runs all failure blocks.
        override fun onConnectedResponse(success: Boolean) {
            IapInfo.logger.debug("谷歌商店连接${if (success) "成功" else "失败"}")
            if (mBillingClient.isReady()) {
                IapInfo.sendEvent("billing_connect_success")
                IapInfo.logger.info("BillingClient已完成")
                mBillingClient.syncProductInfo()
                traversSetupFinishedBlockMap()
            } else {
                // 谷歌支付连接失败
                mBillingClientDisconnect = true
                IapInfo.logger.info("BillingClient未完成")
                traversSetupFailedBlockMap()
            }
        }

        /**
         * callBack of request products' detail when call syncProductInfo
         * */
        override fun onProductDetailsResponse(productDetails: List<ProductInfo>?) {
            IapInfo.logger.debug("结束查询商品信息,商品数量:${productDetails?.size ?: 0}:谷歌商店返回")
            // 处理商品 详情缓存
            productDetails?.forEach {
                productInfoMap[it.productId] = it
            }
            // Each registered block receives the raw list, which may be null.
            for (blockEntry in productDetailsQueryFinishBlockMap.entries) {
                blockEntry.value?.invoke(productDetails)
            }
        }

        override fun onPurchaseFailed(billingResult: BillingResult) {
            IapInfo.logger.info("购买失败: $billingResult")
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    IapInfo.logger.debug("取消购买")
                }
                else -> {
                    IapInfo.logger.debug("购买失败,code:${billingResult.responseCode}, msg:${billingResult.debugMessage}")
                }
            }
            // Every purchase block, not only the buyer's key, receives the failure.
            for (blockEntry in purchaseResultBlockMap.entries) {
                blockEntry.value?.invoke(billingResult, null, null)
            }
        }

        override fun onPurchaseSuccess(purchaseInfo: PurchaseInfo) {
            IapInfo.logger.info("购买成功: ${purchaseInfo.purchase}")
            // Set on the client before the success blocks run.
            mBillingClient.eventAdjustSubsId = IapInfo.getPurchaseAdjustId()
            // 购买成功的业务回调
            for (blockEntry in purchaseResultBlockMap.entries) {
                blockEntry.value?.invoke(null, purchaseInfo.purchase, purchaseInfo)
            }
        }

        /**
         * called when queryPurchasedSubsProduct
         * */
        override fun onQueryPurchasedResponse(purchases: List<PurchaseInfo>?) {
            IapInfo.logger.debug("结束查询已购订单,已查到:${purchases?.size ?: 0}个订单")
            purchases?.forEach {
                IapInfo.logger.debug(it.toString())
            }

            if (purchases != null) {
                purchaseInfoList.clear()
                purchaseInfoList.addAll(purchases)
            }

            // Blocks are called even when purchases is null.
            for (blockEntry in purchaseQueryFinishBlockMap.entries) {
                blockEntry.value?.invoke(purchases)
            }
        }
    }

    //--------------------接口回调-----------------
    /**
     * 注册会员状态变化监听
     */
    fun registerIapResultChanged(iapResultChanged: IapResultChanged) {
        // Duplicates are ignored; new listeners go to the front and are notified before older
        // ones.
        if (iapResultChangedList.contains(iapResultChanged)) return

        iapResultChangedList.add(0, iapResultChanged)
    }

    fun unRegisterIapResultChanged(iapResultChanged: IapResultChanged) {
        iapResultChangedList.remove(iapResultChanged)
    }

    /**
     * 查询商品信息
     *
     */
    fun queryProduct(
        activity: FragmentActivity,
        callback: (List<ProductInfo>?) -> Unit
    ) {
        // Uses the default target key, so a pending query from one screen is replaced by the next
        // call, as is the null entry stored by configuration.
        initBillingClient(activity,
            onSetupFinish = BillingManagerQueryProduct1(activity, callback),
            onSetupFailed = BillingManagerQueryProduct2(callback))
    }

    /**
     * 购买商品
     *
     * @param verifyFinish                      验证成功的回调
     * @param verifyFailed                      验证失败的回调
     */
    fun buySkuDetails(
        activity: FragmentActivity,
        skuId: String,
        openFrom: String,
        verifyFinish: (PurchaseInfo) -> Unit,
        verifyFailed: (PurchaseInfo) -> Unit,
        onDone: (() -> Unit)? = null,
        needVerify: Boolean = true,
        grade: IapGrade? = null,
    ) {
        // Offline callers get a toast and no block is stored.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastWrapper.showLongToast(activity, R.string.str_network_error)
            return
        }
        // Also uses the default target key, so it replaces any pending default-key blocks.
        initBillingClient(activity,
            onSetupFinish = BuySkuDetailsAction(needVerify, activity, grade, skuId, openFrom, verifyFinish, verifyFailed, onDone),
            onSetupFailed = BuySkuDetailsEndLogger(onDone, skuId))
    }

    /**
     * 购买恢复
     */
    fun restorePurchases(
        activity: FragmentActivity,
        openFrom: String,
        onRestored: ((List<PurchaseInfo>) -> Unit)? = null,
        onRestoreFailed: (() -> Unit)? = null,
        onRestoreError: (() -> Unit)? = null
    ) {
        // fromLaunch false marks a restore the user started.
        restore(activity, false, openFrom, onRestoreFailed, onRestored, onRestoreError)
    }

    /**
     * 对订单进行消费请求
     */
    suspend fun verifyPurchaseInfoByService(info: PurchaseInfo, eventName: String): Boolean {
        // Products not of the inapp cm type go through server restore; the others use
        // CreditsGrantUtils verification and then report on Main.
        if (!BillingUtil.isInappCmType(skuInfoList, info.productId)) {
            return requestServerRestore(info, eventName)
        } else {
            // The returned value is whatever element holds after verifyPurchaseInfoByServiceResult
            // has run with it.
            val requestState = Ref.BooleanRef()
            requestState.element = CreditsGrantUtils.requestVerifyPurchaseOrder(info)

            withContext(Dispatchers.Main) {
                verifyPurchaseInfoByServiceResult(requestState, info, eventName)
            }
            return requestState.element
        }
    }

    /**
     * 重试异常订单
     *
     */
    fun retryFailedOrder(
        activity: FragmentActivity,
        orderId: String,
        openFrom: String,
        verifyFinish: (PurchaseInfo) -> Unit,
        verifyFailed: () -> Unit,
        showLoading: Boolean = true // 接口重试时是否显示Loading效果
    ) {
        // The dialog is shown on the calling thread before switching to IO; dismissLoading lets
        // the retry path close it.
        val dialog = if (showLoading) {
            IapLoadingDialog(activity).apply { show() }
        } else {
            null
        }
        val dismissLoading: () -> Unit = { dialog?.dismiss() }
        val lifecycleScope = activity.lifecycleScope
        lifecycleScope.launch(Dispatchers.IO) {
            // Calls the package-level retryFailedOrder; the full name keeps this method from
            // calling itself.
            com.android.library.common.billinglib.data.retryFailedOrder(orderId, lifecycleScope, openFrom, dismissLoading, verifyFinish, verifyFailed)
        }
    }

    /**
     * 追加商品 id
     */
    fun appendSkuInfoList(skuList: List<SkuInfo>) {
        // The cache is cleared only when appendSkuList reports a change, and purchaseProduct then
        // fails for every id until product details load again.
        if (Billing.getInstance().appendSkuList(skuList)) {
            IapInfo.logger.debug("新增商品id成功，清空已查询商品信息缓存")
            productInfoMap.clear()
        }
    }
}
