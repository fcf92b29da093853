/*
 * Verifies a purchase with the billing server and, when it passes, publishes the resulting
 * entitlement state. requestVerifyPurchaseOrder makes up to five attempts. A null server result or
 * a thrown exception counts as a failed attempt: it stores the order in IapInfo's failed-order
 * list and waits 3000 ms before trying again. A valid result fires the result callback, stores the
 * result, removes the stored order and asks the server to complete it. An invalid result ends the
 * call at once.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.toJsonString
import kotlinx.coroutines.delay

/**
 * credits交付工具类
 */
internal object CreditsGrantUtils {

    // 交付失败的firebase日志
    private fun sendFirebaseMsg(type: String, orderInfo: String, isVip: String, e: Exception?) {
        // Sends one event whose map holds the order data and the vip flag. The exception message
        // becomes an empty string when there is no exception or no message.
        IapInfo.sendEvent(
            "server_grant_credits_failed",
            mapOf(
                "type" to type,
                "orderInfo" to orderInfo,
                "isVip" to isVip,
                "exception" to (e?.message ?: "").ifEmpty { "" }
            )
        )
    }

    /**
     * 校验购买单（循环执行，最多五次）
     * @param info 购买单信息
     */
    suspend fun requestVerifyPurchaseOrder(info: PurchaseInfo): Boolean {
        IapInfo.logger.info("开始Android订单校验")
        IapInfo.logger.info("订单校验参数 $info")
        // i counts failed attempts, not requests, because it grows only on a null result or an
        // exception; valid and invalid results both return. So at most five requests are made, and
        // a run that fails every time spends 15 s in delays.
        var i = 0
        while (i < 5) {
            IapInfo.logger.info("第${i}次订单校验 orderId:${info.orderId}")
            var resultText: String? = null
            try {
                // The call yields a pair: the parsed result, which may be null, and the raw
                // response text, kept for the error events.
                val (requestResult, reqResultText) = BillingServerManager.instance.requestVerifyPurchaseOrder(
                    info
                )
                resultText = reqResultText
                if (requestResult == null) {
                    IapInfo.logger.info("订单校验失败:请求结果为空 orderId:${info.orderId}")
                    //存储到启动重试列表
                    IapInfo.saveFailedOrder(info.toJsonString())
                    IapInfo.logger.info("储存到启动重试列表 orderId:${info.orderId}")
                    // retryCount in the events below is the number of failures so far, e.g. 1
                    // after the first null result.
                    i++
                    // 配置等于null的埋点
                    IapInfo.sendEvent("IAPValidOrderResultNull", "retryCount", "$i")
                    // 将具体的错误信息加入到埋点
                    IapInfo.sendEvent(
                        "IAPVerifyAndroidPurchaseError",
                        mapOf(
                            "errorDesc" to "requestResult is null",
                            "errorText" to (resultText ?: "requestResult is null"),
                            "retryCount" to i.toString(),
                            "orderId" to info.orderId
                        )
                    )
                    //延迟一段时间
                    delay(3000)
                    continue
                }
                if (requestResult.validOrder) {
                    // Steps run in this order: listener callback, stored result, removal from the
                    // failed-order list, then completion on the server. An exception from any of
                    // them, the completion call included, lands in the catch below, which saves
                    // the order again and counts another attempt.
                    val iapResult = requestResult.toIapSyncUserInfoResponse()
                    //回调
                    IapInfo.logger.debug("onIapResultChanged回调来源:订单校验}")
                    IapInfo.iapResultChanged?.onIapResultChanged(iapResult, info)
                    IapInfo.setIapResult(iapResult)
                    IapInfo.sendEvent(
                        "IAPVipStatePurchaseSaved", mapOf(
                            "isVip" to "${requestResult.vip}",
                            "expireTime" to "${requestResult.expireTime}"
                        )
                    )
                    //删掉储存的内容
                    IapInfo.deleteFailedOrder(info.orderId)
                    IapInfo.logger.info("删除重试订单 orderId:${info.orderId}")
                    //调用完成接口
                    BillingServerManager.instance.requestCompleteOrder(info.orderId)
                    IapInfo.logger.info("订单校验成功 orderId:${info.orderId} \n结束Android订单校验")
                    return true
                } else {
                    // The server judged the order invalid, so no further attempts are made and
                    // nothing is saved. An entry saved by an earlier failed attempt of this call
                    // stays in the list.
                    IapInfo.logger.info("订单校验失败:无效订单 orderId:${info.orderId} \n结束Android订单校验")
                    //订单不合法
                    IapInfo.sendEvent("IAPValidOrderFailed", "orderId", info.orderId)
                    // 将具体的错误信息加入到埋点
                    IapInfo.sendEvent(
                        "IAPValidOrderPurchaseError",
                        mapOf(
                            "errorDesc" to "validOrderFailed",
                            "errorText" to (resultText ?: "validOrderFailed"),
                            "retryCount" to i.toString(),
                            "orderId" to info.orderId
                        )
                    )
                    return false
                }
            } catch (e: Exception) {
                // In this branch the wait comes before saving and reporting, while the null-result
                // branch waits last.
                delay(3000)
                IapInfo.logger.info("订单校验失败:发生异常 orderId:${info.orderId}")
                //存储到启动重试列表
                IapInfo.saveFailedOrder(info.toJsonString())
                IapInfo.logger.info("储存到启动重试列表 orderId:${info.orderId}")
                i++
                IapInfo.sendEvent(
                    "IAPValidOrderError", mapOf(
                        "errorDesc" to (e.message ?: ""),
                        "errorText" to (e.message ?: ""),
                        "orderId" to info.orderId,
                        "retryCount" to i.toString()
                    )
                )
                // 将具体的错误信息加入到埋点
                IapInfo.sendEvent(
                    "IAPValidOrderPurchaseError",
                    mapOf(
                        "errorDesc" to (e.message ?: ""),
                        "errorText" to (e.message ?: ""),
                        "orderId" to info.orderId,
                        "retryCount" to i.toString()
                    )
                )
            }
        }
        // Reached only after five null results or exceptions.
        IapInfo.logger.info("订单校验第${i - 1}次失败 orderId:${info.orderId} \n结束Android订单校验")
        return false
    }
}
