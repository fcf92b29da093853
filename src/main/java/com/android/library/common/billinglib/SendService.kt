package com.android.library.common.billinglib

import android.content.Context
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Sends a finished purchase to the billing server for verification (only when
 * Billing.setEnableValidSendService(true) was called). The answer is only logged: the paid state
 * comes from Play Billing and the server's userReport, never from this report.
 */
class SendService {

    private var host: String = ""

    private val client by lazy { OkHttpClient() }

    fun setHost(host: String?) {
        this.host = host.orEmpty().trimEnd('/')
    }

    fun sendBillingVerify(context: Context, purchaseInfo: PurchaseInfo) {
        if (host.isEmpty()) {
            IapInfo.logger.debug("sendBillingVerify: no host")
            return
        }
        val url = "$host/billing/property/issuePrivilegeV2?cp=${context.packageName}&platform=1"
        val body = purchaseInfo.toJsonString().toRequestBody("application/json".toMediaType())
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                IapInfo.logger.info("sendBillingVerify failed: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { IapInfo.logger.info("sendBillingVerify ${it.code} orderId:${purchaseInfo.orderId}") }
            }
        })
    }
}
