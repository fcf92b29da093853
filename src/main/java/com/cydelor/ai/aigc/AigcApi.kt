/*
 * Declares the Retrofit client for a remote image-generation service: a multipart image upload,
 * plus create, query and cancel calls for two kinds of task, style and customize. Create calls
 * return an AIGCResponse whose JobData payload carries a jobId and waitTime. Query calls return an
 * AIGCResult with a nullable ResultData. Cancel calls return a CancelResponse. Each call is a
 * suspend function that returns a Retrofit Response, so the caller must check the HTTP status and
 * a null body. Each request repeats the same signing headers, which the caller supplies per call.
 */
package com.cydelor.ai.aigc

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.Response

interface AigcApi {
    // 图片上传接口
    @Multipart
    @POST("/algo/v1/aiGenerate-aigc/multipleUpload")
    suspend fun uploadImages(
        @Header("cp") cp: String?,
        @Header("version") version: String?,
        @Header("platform") platform: String?,
        @Header("sign") sign: String?,
        @Header("timeStamp") timestamp: String?,
        @Header("userId") userId: String?,
        @Query("ifHttps") ifHttps: Boolean,
        @Part parts: List<MultipartBody.Part>?
    ): Response<UploadImageResponse>

    // 风格生成
    @Headers("Content-Type: application/json")
    @POST("/algo/v1/faceFusion/createAiStyleTask")
    suspend fun createStyleTask(
        @Header("userid") userId: String?,
        @Header("timeStamp") timestamp: String?,
        @Header("cp") cp: String?,
        @Header("version") version: String?,
        @Header("platform") platform: String?,
        @Header("sign") sign: String?,
        @Query("ifWise") ifWise: Boolean,
        @Body body: RequestBody?
    ): Response<AIGCResponse>

    // 风格查询
    @Headers("Content-Type: application/json")
    @POST("/algo/v1/faceFusion/queryAiStyleTask")
    suspend fun queryStyleTask(
        @Header("userid") userId: String?,
        @Header("timeStamp") timestamp: String?,
        @Header("cp") cp: String?,
        @Header("version") version: String?,
        @Header("platform") platform: String?,
        @Header("sign") sign: String?,
        @Query("ifWise") ifWise: Boolean,
        @Body body: RequestBody?
    ): Response<AIGCResult>

    // 风格取消
    @Headers("Content-Type: application/json")
    @POST("/algo/v1/faceFusion/cancelAiStyleTask")
    suspend fun cancelStyleTask(
        @Header("userid") userId: String?,
        @Header("timeStamp") timestamp: String?,
        @Header("cp") cp: String?,
        @Header("version") version: String?,
        @Header("platform") platform: String?,
        @Header("sign") sign: String?,
        @Query("ifWise") ifWise: Boolean,
        @Body body: RequestBody?
    ): Response<CancelResponse>

    // aigc定制化生成
    @Headers("Content-Type: application/json")
    @POST("/algo/v1/faceFusion/aigc/createAiCustomizeTask")
    suspend fun createCustomizeTask(
        @Header("userid") userId: String?,
        @Header("timeStamp") timestamp: String?,
        @Header("cp") cp: String?,
        @Header("version") version: String?,
        @Header("platform") platform: String?,
        @Header("sign") sign: String?,
        @Query("ifWise") ifWise: Boolean,
        @Body body: RequestBody?
    ): Response<AIGCResponse>

    // aigc查询
    @Headers("Content-Type: application/json")
    @POST("/algo/v1/faceFusion/aigc/queryAiCustomizeTask")
    suspend fun queryCustomizeTask(
        @Header("userid") userId: String?,
        @Header("timeStamp") timestamp: String?,
        @Header("cp") cp: String?,
        @Header("version") version: String?,
        @Header("platform") platform: String?,
        @Header("sign") sign: String?,
        @Query("ifWise") ifWise: Boolean,
        @Body body: RequestBody?
    ): Response<AIGCResult>

    // aigc取消
    @Headers("Content-Type: application/json")
    @POST("/algo/v1/faceFusion/aigc/cancelAiCustomizeTask")
    suspend fun cancelCustomizeTask(
        @Header("userid") userId: String?,
        @Header("timeStamp") timestamp: String?,
        @Header("cp") cp: String?,
        @Header("version") version: String?,
        @Header("platform") platform: String?,
        @Header("sign") sign: String?,
        @Query("ifWise") ifWise: Boolean,
        @Body body: RequestBody?
    ): Response<CancelResponse>
}
