/*
 * Declares the Retrofit endpoints of the billing backend: fetching the upgrade strategy, reporting
 * user info, verifying a purchase, restoring earlier failed orders and completing an order. Each
 * method returns an unexecuted Call wrapping a NetWorkResult of its response type, so the caller
 * decides when and on which thread to run it. Every endpoint takes a shared map of query
 * parameters.
 */
package com.android.library.common.billinglib.data

import com.lanrovo.trafficsource.net.NetWorkResult
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface BillingService {

    /**
     * Besides the shared map, flag and uid are appended as their own query parameters.
     */
    @GET("/billing/property/getUpgradeInfo")
    fun receiveIapGradeStrategy(
        @QueryMap param: Map<String, String?>,
        @retrofit2.http.Query("flag") flag: Int,
        @retrofit2.http.Query("uid") uid: String
    ): Call<NetWorkResult<IapGradeStrategy>>

    @POST("/billing/property/userReport")
    fun syncUserInfo(
        @QueryMap param: Map<String, String?>,
        @Body body: RequestBody?,
    ): Call<NetWorkResult<IapResult>>

    /**
     * 验证订单
     */
    @POST("/billing/property/issuePrivilegeV2")
    fun verifyPurchaseOrder(
        @QueryMap param: Map<String, String?>,
        @Body body: RequestBody?,
    ): Call<NetWorkResult<IapVerifyOrderResponse>>

    /**
     * 补偿验证之前的失败订单
     */
    @POST("/billing/property/restore")
    fun restoreOrder(
        @QueryMap param: Map<String, String?>,
        @Body body: RequestBody?,
    ): Call<NetWorkResult<IapOrderRestoreResponse>>

    /**
     * 结束订单
     */
    @POST("/billing/property/complete")
    fun orderComplete(
        @QueryMap param: Map<String, String?>,
        @Body body: RequestBody?,
    ): Call<NetWorkResult<IapOrderCompleteResponse>>
}
