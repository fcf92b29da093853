/*
 * Central singleton for the billing library. It holds what init supplies (context, user id, host
 * info, event sink, storage) plus the VIP state and a list of failed orders waiting for retry.
 * Storage reads go through callbacks from iStorage.getString. Failed orders are kept under one key
 * as a JSON array of PurchaseInfo JSON strings, and each change reads the whole list, rebuilds it
 * and writes it back. The VIP state is held in memory and saved as JSON under IS_VIP. init must
 * run before any member that touches the lateinit fields.
 */
package com.android.library.common.billinglib

import android.annotation.SuppressLint
import android.content.Context

import com.android.library.common.billinglib.data.IapResult
import com.android.library.common.billinglib.data.LocalVipStateData
import com.android.library.common.billinglib.gson.GsonUtil
import com.cydelor.common.utils.u

@SuppressLint("StaticFieldLeak")
object IapInfo {
    private const val PLANT_FORM = "1"

    private const val IS_VIP = "is_vip"

    private const val SP_KEY_FAILED_ORDER = "sp_key_failed_order"

    lateinit var context: Context
        private set

    var packageName: String = ""
        private set

    private var cachedPurchaseAdjustId = ""
    private var cachedHost = ""

    var userId = ""
        private set

    lateinit var dioInfo: DioInfo
        private set
    lateinit var iapEvent: IapEvent
        private set
    lateinit var iStorage: IapStorage
        private set

    var iapResultChanged: IapResultChanged? = null

    internal var localVipStateData: IapResult? = null

    @JvmField
    var useOldQueryProduct = false

    private var savedIapResult: IapResult? = null

    val logger = Logger()

    private fun getIapResult1(callBack: (IapResult?) -> Unit) {

        // A stored record that contains "isUserServerMode" is treated as the old format. Its
        // fields are renamed by plain text replacement, so {"isVip":true,"isUserServerMode":false}
        // becomes {"vip":true,"hasVipRecord":false}.
        return iStorage.getString(IS_VIP, "") { s ->
            if (s != null && s.contains("isUserServerMode")) {
                // The record is parsed as LocalVipStateData only to confirm that it is valid. If
                // parsing fails, the callback gets null and storage is left unchanged.
                val data = GsonUtil.parseObject(s, LocalVipStateData::class.java)
                if (data != null) {
                    val ss =
                        s.replace("isVip", "vip").replace("isUserServerMode", "hasVipRecord")
                    // Saving the renamed text means the next read takes the else branch directly.
                    iStorage.putString(IS_VIP, ss)
                    callBack(GsonUtil.parseObject(ss, IapResult::class.java))
                } else {
                    callBack(null)
                }

            } else {
                callBack(GsonUtil.parseObject(s, IapResult::class.java))
            }
        }
    }

    fun init(
        context: Context,
        userId: String,
        dioInfo: DioInfo,
        iapEvent: IapEvent,
        iStorage: IapStorage,
        vipStateChanged: IapResultChanged? = null
    ) {
        this.userId = userId
        this.context = context
        this.packageName = context.packageName
        this.dioInfo = dioInfo
        this.iapEvent = iapEvent
        this.iStorage = iStorage
        this.iapResultChanged = vipStateChanged
    }

    internal fun saveFailedOrderList(newOrderList: List<String>) {
        iStorage.putString(SP_KEY_FAILED_ORDER, GsonUtil.toJsonString(newOrderList))
    }

    /**
     * Every entry whose orderId matches is dropped. Entries that cannot be parsed into a
     * PurchaseInfo are also left out of the list that is written back. Nothing is written if the
     * stored list is null.
     */
    fun deleteFailedOrder(orderId: String) {
        getFailedOrder { orderList ->
            if (orderList != null) {
                val newOrderList = mutableListOf<String>()
                orderList.forEach { purchaseInfoStr ->
                    val info = purchaseInfoStr.toPurchaseInfo() ?: return@forEach
                    if (info.orderId == orderId) {
                        logger.debug("delete retry order orderId : ${info.orderId} ")
                    } else {
                        newOrderList.add(purchaseInfoStr)
                    }
                }
                saveFailedOrderList(newOrderList)
            }
        }
    }

    /**
     * Keeps the items of orderStrings that are not exactly equal to any item of orderString. For
     * example, [a,b,c] minus [b] gives [a,c]. The result replaces the stored list, whatever that
     * list holds now.
     */
    fun deleteFailedOrders(
        orderStrings: List<String>,
        orderString: List<String>
    ) {
        try {
            val newFailedOrderList = mutableListOf<String>()
            for (item in orderStrings) {
                if (!orderString.contains(item)) {
                    newFailedOrderList.add(item)
                }
            }
            logger.info("从失败订单列表中删除已校验成功的订单")
            saveFailedOrderList(newFailedOrderList)
        } catch (e: Exception) {

        }


    }

    /**
     * 获取失败订单，返回都是 Json 格式字符串
     */
    fun getFailedOrder(callBack: (List<String>?) -> Unit) {
        iStorage.getString(SP_KEY_FAILED_ORDER, "") { orderListStr ->
            callBack(GsonUtil.parseArray(orderListStr ?: "", String::class.java))
        }
    }

    fun getFailedOrderPurchaseInfo(orderId: String, callBack: (PurchaseInfo?) -> Unit) {
        getFailedOrder { orderList ->
            callBack(
                if (orderList == null) {
                    null
                } else {
                    orderList.firstOrNull { orderJsonStr ->
                        val info = orderJsonStr.toPurchaseInfo()

                        info?.orderId == orderId
                    }?.toPurchaseInfo()
                }
            )
        }
    }

    fun getHost(): String {
        return this.dioInfo.host
    }


    /**
     * Computed once, on first access, then fixed. It needs init to have run first, and a later
     * init with another userId does not change it.
     */
    val defaultRequestParams: Map<String, String> by lazy {
        mapOf(
            "version" to "${u.h(this@IapInfo.context)}",
            "cp" to packageName,
            "platform" to PLANT_FORM,
            "userId" to userId,
            "language" to this@IapInfo.dioInfo.language
        )
    }

    fun getPurchaseAdjustId(): String {
        return this.iapEvent.getPurchaseAdjustId()
    }

    /**
     * Reads memory only. It stays null until iapResultInit's callback or setIapResult fills it.
     */
    val iapResult: IapResult?
        get() {
            return localVipStateData

        }

    /**
     * Loads only while the in-memory value is null. If storage yields null, a later call reads
     * storage again.
     */
    fun iapResultInit() {
        if (localVipStateData == null) {
            getIapResult1 { localVipStateData = it }
        }
    }

    fun logPurchase(purchaseInfo: PurchaseInfo, openFrom: String) {
        this.iapEvent.logPurchase(openFrom, purchaseInfo)
    }

    /**
     * New orders go to the front and exact duplicates are skipped. For example, a stored [x] plus
     * y becomes [y,x].
     */
    fun saveFailedOrder(orderString: String) {
        getFailedOrder { orderList ->
            if (orderList == null) {
                saveFailedOrderList(mutableListOf(orderString))
            } else {
                if (!orderList.contains(orderString)) {
                    logger.debug("add retry order : $orderString")
                    val newOrderList = mutableListOf<String>()
                    newOrderList.add(orderString)
                    newOrderList.addAll(orderList)
                    saveFailedOrderList(newOrderList)
                }
            }
        }
    }

    fun sendEvent(event: String) {
        this.iapEvent.onEvent(event)
    }

    fun sendEvent(event: String, key: String, value: String) {
        this.iapEvent.onEvent(event, mapOf(key to value))
    }

    fun sendEvent(event: String, eventMap: Map<String, String>) {
        this.iapEvent.onEvent(event, eventMap)
    }


    /**
     * A null value is ignored, so the stored state is never cleared here. A non-null value updates
     * memory and storage together.
     */
    fun setIapResult(value: IapResult?) {
        if (value != null) {
            localVipStateData = value
            iStorage.putString(IS_VIP, GsonUtil.toJsonString(value))
            savedIapResult = value
        }
    }

    fun setLogLevel(logLevel: LogLevel) {
        logger.setLogLevel(logLevel)
    }
}
