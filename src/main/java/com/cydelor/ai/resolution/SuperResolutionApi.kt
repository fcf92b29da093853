package com.cydelor.ai.resolution

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * 用于定义超分请求接口
 */
interface SuperResolutionApi {
    /**
     * 创建超分任务
     */
    @POST("algo/v1/faceFusion/aigc/createSuperResolution")
    @JvmSuppressWildcards
    fun createSuperResolution(
        @HeaderMap params: Map<String, Any>,
        @Body paramsJson: RequestBody
    ): Call<NetWorkResult<SuperResolutionInfo>>

    /**
     * 获取超分任务的job状态
     */
    @POST("algo/v1/faceFusion/aigc/querySuperResolution")
    @JvmSuppressWildcards
    fun querySuperResolution(
        @HeaderMap params: Map<String, Any>,
        @Body paramsJson: RequestBody
    ): Call<NetWorkResult<SuperResolutionInfo>>
}
