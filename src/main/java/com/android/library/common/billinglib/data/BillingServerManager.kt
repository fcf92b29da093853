/*
 * Talks to the billing backend over Retrofit for order verification, order completion, restore,
 * purchase-strategy lookup and user sync. A single lazily created instance builds one Retrofit
 * service at construction, and every request method goes through that `service` field; if building
 * failed, the field stays null and each method quietly does nothing or returns null. Synchronous
 * calls (`execute`) block their caller, while completion and user sync are asynchronous
 * (`enqueue`). A successful user sync first publishes the VIP result and then re-verifies stored
 * failed orders in the background, deleting the ones the server now accepts.
 */
package com.android.library.common.billinglib.data

import android.os.Build
import android.text.TextUtils

import com.android.library.common.billinglib.Billing
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.gson.GsonUtil
import com.lanrovo.trafficsource.net.NetWorkResultCallback

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The private constructor plus the holder object below makes `instance` the only way to get this
 * class.
 */
class BillingServerManager private constructor() {
    companion object {
        private const val TAG = "BillingServerManager"
        const val PLANT_FORM = "1"

        private const val PLATFORM = "platform"
        private const val CP = "cp"

        val instance: BillingServerManager
            get() = SingletonInstance.INSTANCE
    }

    /**
     * The holder is initialised by the JVM on first access to `instance`, so construction (and the
     * Retrofit build in `init`) happens once, lazily, under the class-initialisation lock.
     */
    private object SingletonInstance {
        val INSTANCE = BillingServerManager()
    }

    private val httpLoggingInterceptor = HttpLoggingInterceptor()
    /**
     * Both stay null if `buildRetrofitClient` throws; every request method checks `service` with
     * `?.` for that reason.
     */
    private var retrofit: Retrofit? = null
    private var service: BillingService? = null

    init {
        buildRetrofitClient()
    }

    /**
     * Any exception here, for example from `baseUrl` rejecting the host from `IapInfo.getHost()`,
     * is caught and printed, leaving `retrofit` and `service` null for the life of the singleton.
     */
    private fun buildRetrofitClient() {
        try {
            // Logging is fixed at NONE, so the interceptor is in the chain but logs nothing.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            val builder = Retrofit.Builder().apply {
                baseUrl(IapInfo.getHost())
                addConverterFactory(GsonConverterFactory.create())
                client(

                    OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(httpLoggingInterceptor)
                        .apply {
                            // Extra interceptors are appended after the logging one, in list
                            // order; a null list adds none.
                            IapInfo.dioInfo.interceptors?.forEach {
                                addInterceptor(it)
                            }
                        }
                        .build()
                )
            }
            // `service` is only assigned once the Retrofit instance itself was built successfully.
            retrofit = builder.build().also {
                service = it.create(BillingService::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param purchaseInfo 商品信息
     */
    private fun createVerifyOrderRequestBody(purchaseInfo: PurchaseInfo): RequestBody {
        // Copies the purchase fields one to one; only the Firebase id is read from `Billing` at
        // call time rather than from the purchase.
        val requestData = AndroidVerifyOrderData()
        requestData.orderId = purchaseInfo.orderId
        requestData.currency = purchaseInfo.currency
        requestData.purchaseTime = purchaseInfo.purchaseTime
        requestData.firebaseid = Billing.getInstance().getCurrentFirebaseId()
        requestData.price = purchaseInfo.price
        requestData.ifBuyOut = purchaseInfo.ifBuyOut
        requestData.productId = purchaseInfo.productId
        requestData.token = purchaseInfo.token
        requestData.purchaseToken = purchaseInfo.purchaseToken
        requestData.productNum = purchaseInfo.productNum
        requestData.quantity = purchaseInfo.quantity
        requestData.revenue = purchaseInfo.revenue

        // The verify data is wrapped in the request envelope with its second argument left null,
        // then serialised to a JSON body.
        val verifyRequest = IapVerifyOrderRequest(requestData, null)
        val json = GsonUtil.toJsonString(verifyRequest)
        return RequestBody.create("application/json".toMediaTypeOrNull(), json)
    }

    /**
     * 请求关闭订单 带重试,重试5次
     */
    internal fun requestCompleteOrderTryTime(
        retryCount: Int,
        requestBody: RequestBody,
        orderId: String
    ) {
        // `retryCount` counts down from 5, so the logged attempt number is `5 - retryCount`: 5
        // gives attempt 0, 1 gives attempt 4, and reaching 0 logs attempt 5 as the final failure.
        // That makes five network attempts in all.
        if (retryCount <= 0) {
            IapInfo.logger.info("请求关闭订单失败 第${5 - retryCount}次请求关闭订单  orderId:$orderId")
            IapInfo.logger.info("结束请求关闭订单 orderId:$orderId")
            return
        }
        IapInfo.logger.info("第${5 - retryCount}次请求关闭订单 orderId:$orderId")
        // If `service` is null, nothing is sent and no failure or retry is logged.
        service?.orderComplete(IapInfo.defaultRequestParams, requestBody)
            ?.enqueue(object : NetWorkResultCallback<IapOrderCompleteResponse>() {
                override fun onFail(code: Int, msg: String?, t: Throwable?) {
                    IapInfo.sendEvent(
                        "IAPCompletePurchaseError", mapOf(
                            "errorDesc" to "onFail",
                            "errorText" to (msg ?: "network error"),
                            "orderId" to orderId,
                            "retryCount" to (5 - retryCount).toString()
                        )
                    )
                    IapInfo.logger.info("请求关闭订单失败:网络错误 第${5 - retryCount}次请求关闭订单 orderId:$orderId \n正在重试请求关闭订单...")
                    // Retries immediately from the failure callback with the same body, with no
                    // delay between attempts; a success stops the chain.
                    requestCompleteOrderTryTime(retryCount - 1, requestBody, orderId)

                }

                override fun onSuccess(response: IapOrderCompleteResponse) {
                    IapInfo.logger.info("请求关闭订单成功 第${5 - retryCount}次请求关闭订单 orderId:$orderId ")
                    IapInfo.logger.info("结束请求关闭订单 orderId:$orderId")
                }
            })
    }

    /**
     * 关闭订单请求（无返回值）
     *
     * @param orderId 订单号
     */
    fun requestCompleteOrder(orderId: String) {
        // Builds the JSON body once and reuses it for every retry.
        val orderRequest = IapOrderCompleteRequest().apply {
            this.orderId = orderId
        }
        val json = GsonUtil.toJsonString(orderRequest)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json)
        IapInfo.logger.info("开始请求关闭订单")
        requestCompleteOrderTryTime(5, requestBody, orderId)
    }

    // 请求购买策略
    fun requestIapGradeStrategy(iapGrade: IapGrade): IapGradeStrategy? {
        // `UPGRADE` maps to grade 1; any other value maps to 2.
        val grade = if (iapGrade == IapGrade.UPGRADE) 1 else 2
        val iapGradeStategy = try {
            // Blocking `execute`, so callers must be off the main thread; any exception, including
            // network errors, is reported as an event and turns into a null response.
            val call =
                service?.receiveIapGradeStrategy(IapInfo.defaultRequestParams, grade, IapInfo.userId)
            call?.execute()
        } catch (e: Exception) {
            IapInfo.sendEvent("IAPRequestIapGradeStrategyException", "msg", e.message ?: "")
            null
        }
        // Returns the strategy only when the body and its `data` are present; otherwise a fail
        // event records the HTTP code, the body's code and msg, and the method returns null.
        iapGradeStategy?.body()?.data?.let {
            return it
        } ?: run {
            IapInfo.sendEvent(
                "IAPRequestIapGradeStrategyFail", "msg", "code:" + (iapGradeStategy?.code() ?: "")
                        + ", c:" + (iapGradeStategy?.body()?.code) + ",msg:" + (iapGradeStategy?.body()?.msg
                    ?: "")
            )
        }
        return null
    }

    /**
     * description: 恢复订单
     *
     * @param orderId     订单号 必填
     * @param purchaseToken  快照token
     * @param productId 商品ID 必填
     */
    fun requestRestoreOrder(
        orderId: String,
        purchaseToken: String,
        productId: String,
        userId: String,
    ): IapOrderRestoreResponse? {
        val data = AndroidRestoreData().apply {
            this.orderId = orderId
            this.purchaseToken = purchaseToken
            uid = userId
            this.productId = productId
        }
        val request = IapOrderRestoreRequest(data)

        val json = GsonUtil.toJsonString(request)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json)
        var restoreResult: IapOrderRestoreResponse? = null
        // Returns the restore data only when the HTTP call succeeded, a body exists and its `data`
        // is non-null; a null `service`, any of those checks failing, or any exception (swallowed
        // by the empty catch) all give null.
        try {
            service?.let { service ->
                val call = service.restoreOrder(IapInfo.defaultRequestParams, requestBody)
                val response = call?.execute()
                if (response?.isSuccessful == true && response.body() != null) {
                    val noResult = response.body() ?: return null
                    noResult.data?.let {
                        restoreResult = it
                    } ?: run {
                        return null
                    }
                } else {
                    return null
                }
            } ?: return null
            return restoreResult
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 开始同步用户信息
     *
     * @param userId uid
     */
    fun requestSyncUserInfo(
        userId: String,
        resultCallback: ((IapResult?) -> Unit)?,
    ) {
        // Device and system descriptions are assembled from `Build` fields into dash-separated
        // strings for the sync request.
        val osVersion = Build.VERSION.RELEASE
        val osVersionSdk = Build.VERSION.RELEASE
        val incremental = Build.VERSION.INCREMENTAL
        val systemInfo = "OS:${osVersion}-sdk:${osVersionSdk}-incremental:${incremental}"
        val deviceInfo = "${Build.BRAND}-${Build.MODEL}-${Build.MANUFACTURER}-${Build.HARDWARE}-${Build.TAGS}"
        val usr = IapSyncUserInfoRequest().apply {
            this.deviceInfo = deviceInfo
            this.systemInfo = systemInfo
            this.uid = userId
        }
        val json = GsonUtil.toJsonString(usr)
        IapInfo.logger.info("开始同步用户信息")
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json)

        service?.syncUserInfo(IapInfo.defaultRequestParams, requestBody)
            ?.enqueue(object : NetWorkResultCallback<IapResult>() {
                // On failure the stored IAP result is reset with `iapResultInit` and the caller
                // gets null.
                override fun onFail(code: Int, msg: String?, t: Throwable?) {
                    IapInfo.sendEvent("IAPRequestSyncUserInfoFail", code.toString(), msg ?: "")
                    IapInfo.iapResultInit()
                    IapInfo.logger.info("同步用户信息网络请求失败")
                    IapInfo.logger.info("结束同步用户信息")
                    resultCallback?.invoke(null)
                }

                override fun onSuccess(response: IapResult) {
                    // This snapshot is only used for the analytics event; missing expiry becomes 0
                    // and missing product id becomes an empty string.
                    val sendIapState = LocalVipStateData().apply {
                        isUserServerMode = true
                        isVip = response.isVip
                        expireTime = response.expireTime ?: 0
                        productId = response.productId ?: ""
                    }
                    IapInfo.logger.debug("onIapResultChanged回调来源:启动同步用户信息")
                    // The listener is notified before `setIapResult` stores the response, so a
                    // listener that reads `IapInfo` at that moment may still see the previous
                    // result.
                    IapInfo.iapResultChanged?.onIapResultChanged(response, null)
                    IapInfo.setIapResult(response)
                    IapInfo.sendEvent(
                        "IAPRequestSyncUserInfoSuccess",
                        "VipState",
                        GsonUtil.toJsonString(sendIapState)
                    )
                    IapInfo.logger.info("结束同步用户信息")
                    // 先同步获取vip数据，再校验已存储的失败订单
                    IapInfo.logger.info("开始恢复已存储的失败订单校验")
                    // Failed orders are re-checked only after the VIP data is published; a null or
                    // empty list does nothing.
                    IapInfo.getFailedOrder { failedOrder ->
                        failedOrder?.isEmpty()?.let {
                            if (!it) {
                                val willDelOrderIndexL = ArrayList<String>()
                                // Each stored JSON string is retried one after another on the IO
                                // dispatcher, and the strings that verified successfully are
                                // collected for deletion.
                                GlobalScope.launch(Dispatchers.IO) {
                                    failedOrder.forEach {
                                        val retryResult = retryFailedOrder(it)
                                        if (retryResult) {
                                            willDelOrderIndexL.add(it)
                                        }
                                    }
                                    // Deletion runs on the main thread and gets the full list plus
                                    // the succeeded subset, so entries that still fail stay
                                    // stored.
                                    withContext(Dispatchers.Main) {
                                        IapInfo.deleteFailedOrders(
                                            failedOrder,
                                            willDelOrderIndexL
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The caller's callback fires right away, without waiting for the background
                    // retries to finish.
                    resultCallback?.invoke(response)
                }
            })
    }

    /**
     * 订单校验请求
     *
     * @param purchaseInfo 商品信息
     * @return 验单校验返回信息及服务端msg
     */
    @Throws(IOException::class)
    fun requestVerifyPurchaseOrder(purchaseInfo: PurchaseInfo): Pair<IapVerifyOrderResponse?, String?> {
        // Blocking call that can throw `IOException` from `execute`; a null `service` yields
        // `(null, null)`, and a non-2xx response usually has no body and so also yields nulls.
        val verifyOrderRequest = createVerifyOrderRequestBody(purchaseInfo)
        val call =
            service?.verifyPurchaseOrder(IapInfo.defaultRequestParams, verifyOrderRequest)
        val response = call?.execute()
        return response?.body()?.data to response?.body()?.msg
    }

    /**
     * 待校验订单挽救
     *
     * @param infoJson json字符串
     * @return 是否为校验成功的有效订单
     */
    suspend fun retryFailedOrder(infoJson: String?): Boolean {
        // Null or empty input cannot be a stored order, so it counts as not verified.
        if (TextUtils.isEmpty(infoJson)) {
            return false
        }
        // If the JSON does not parse into a `PurchaseInfo`, the block is skipped and the method
        // ends with false.
        GsonUtil.parseObject(infoJson, PurchaseInfo::class.java)?.let { purchaseInfo ->
            IapInfo.logger.info("失败订单校验 orderId:${purchaseInfo.orderId}")
            val verifyOrderRequest = createVerifyOrderRequestBody(purchaseInfo)
            // Any exception during the call or result handling is swallowed and ends in false, so
            // a failed retry keeps the order stored for a later sync.
            try {
                val verifyCall =
                    service?.verifyPurchaseOrder(IapInfo.defaultRequestParams, verifyOrderRequest)
                        ?: return false
                val response = verifyCall.execute()
                response
                    ?.let {
                        return if (it.isSuccessful && it.body() != null) {
                            val o = it.body() ?: return false
                            val iapResult = o.data
                            if (iapResult!!.validOrder) {// 验单成功更新 VIP
                                // The event and the purchase log are switched to the main thread,
                                // while the network call stays on the caller's dispatcher.
                                withContext(Dispatchers.Main) {
                                    IapInfo.sendEvent(
                                        "IAPRetryFailedOrderSuccess",
                                        "orderId",
                                        purchaseInfo.orderId
                                    )
                                    Billing.getInstance().logPurchase(purchaseInfo, "retryFailedOrder")
                                }
                                IapInfo.logger.info("失败订单校验成功:有效订单 orderId:${purchaseInfo.orderId}")
                                // True tells `requestSyncUserInfo` to delete this stored order.
                                true
                            } else {
                                IapInfo.logger.info("失败订单校验失败:无效订单 orderId:${purchaseInfo.orderId}")
                                false
                            }
                        } else {
                            IapInfo.logger.info("失败订单校验失败:网络请求失败 orderId:${purchaseInfo.orderId} ")
                            false
                        }
                    }
            } catch (e: Exception) {
            }
        }
        return false
    }

}
