package com.cydelor.moblie.universal_track.bean

import android.os.Bundle
import android.text.TextUtils

/**
 * @desc 事件辅助类
 */
object EventDataCreator {
    const val PRICE_KEY = "price"
    const val CURRENCY_KEY = "currency"
    const val ORDER_ID_KEY = "order_Id"

    /**
     * 创建adjust的EventData ， 需要额外参数，请自定义
     * @param eventToken 事件token
     * @param price 价格
     * @param currency 货币
     * @param orderId orderId
     * @param extParams 额外参数
     * @return EventData
     */
    fun createAdjustEventData(
        eventToken: String,
        price: Double? = 0.0,
        currency: String? = null,
        orderId: String? = null,
        extParams: Map<String, String>? = null
    ): EventData {
        // Every call builds a fresh Bundle, so parameters are never shared between events.
        val eventData = CustomEventData()
        eventData.eventKey = eventToken
        eventData.eventData = Bundle()
        // Price and currency are stored together or not at all. A null, zero (the default) or
        // negative price, or an empty currency, drops both; for example, 4.99 with "" stores
        // neither.
        if (price != null && price > 0 && !TextUtils.isEmpty(currency)) {
            // 价格为有效值时，才会设置
            eventData.eventData?.putDouble(PRICE_KEY, price)
            eventData.eventData?.putString(CURRENCY_KEY, currency)
        }
        if (!TextUtils.isEmpty(orderId)) {
            // Order id不为空才设置
            eventData.eventData?.putString(ORDER_ID_KEY, orderId)
        }
        // Extra params are written last and always as strings. A key such as "price" or "order_Id"
        // replaces the value set above and changes its type to String.
        if (extParams?.isNotEmpty() == true) {
            // 设置其他参数
            for (key: String in extParams.keys)
                eventData.eventData?.putString(key, extParams[key])
        }

        return eventData
    }

    /**
     * 创建facebook的EventData ， 需要额外参数，请自定义
     * @param eventToken 事件token
     * @param price 价格
     * @param currency 货币
     * @param orderId orderId
     * @param extParams 额外参数
     * @return EventData
     */
    fun createFaceBookEventData(
        eventToken: String,
        price: Double? = 0.0,
        currency: String? = null,
        orderId: String? = null,
        extParams: Map<String, String>? = null
    ): EventData {
        val eventData = CustomEventData()
        eventData.eventKey = eventToken
        eventData.eventData = Bundle()
        if (price != null && price > 0 && !TextUtils.isEmpty(currency)) {
            // 价格为有效值时，才会设置
            eventData.eventData?.putDouble(PRICE_KEY, price)
            eventData.eventData?.putString(CURRENCY_KEY, currency)
        }
        if (!TextUtils.isEmpty(orderId)) {
            // Order id不为空才设置
            eventData.eventData?.putString("order_num", orderId)
        }
        if (extParams?.isNotEmpty() == true) {
            // 设置其他参数
            for (key: String in extParams.keys)
                eventData.eventData?.putString(key, extParams[key])
        }
        return eventData
    }

    /**
     * 创建firebase的EventData ， 需要额外参数，请自定义
     * @param eventToken 事件token
     * @param price 价格
     * @param currency 货币
     * @param orderId orderId
     * @param source source
     * @param extParams 额外参数
     * @return EventData
     */
    fun createFireBaseEventData(
        eventToken: String,
        price: Double? = 0.0,
        currency: String? = null,
        orderId: String? = null,
        source:String? = null,
        extParams: Map<String, String>? = null
    ): EventData {
        val eventData = CustomEventData()
        eventData.eventKey = eventToken
        eventData.eventData = Bundle()
        if (price != null && price > 0 && !TextUtils.isEmpty(currency)) {
            // 价格为有效值时，才会设置
            eventData.eventData?.putDouble("value", price)
            eventData.eventData?.putString(CURRENCY_KEY, currency)
        }
        if (!TextUtils.isEmpty(orderId)) {
            // Order id不为空才设置
            eventData.eventData?.putString("order_num", orderId)
        }
        // Only the Firebase variant stores a source.
        if (!TextUtils.isEmpty(source)) {
            // source不为空才设置
            eventData.eventData?.putString("source", source)
        }
        if (extParams?.isNotEmpty() == true) {
            // 设置其他参数
            for (key: String in extParams.keys)
                eventData.eventData?.putString(key, extParams[key])
        }
        return eventData
    }
}
