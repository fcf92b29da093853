/*
 * Declares the Tencent face-driven endpoints as Retrofit Calls for the caller to enqueue. The flow
 * is to upload a face image, start a video job from its URL, then query or cancel that job by
 * jobId. Each method takes cp and platform first. Apart from the multipart file, each value is
 * sent in the query string rather than in a body.
 */
package com.cydelor.ai.tencent

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Tencent-engine face-driven service on the Tencent face-driven host.
 */
interface TencentService {

    @Multipart
    @POST("/file/style/upload")
    fun uploadFaceImage(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Part file: MultipartBody.Part,
        @Query("md5") fileMd5: String
    ): Call<UploadImageResponse>

    @POST("/style/v1/videoFaceDriven")
    fun requestFaceDriven(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Query("projectId") projectId: String,
        @Query("modelId") modelId: String,
        @Query("templateId") templateId: String,
        @Query("imageUrl") imageUrl: String,
        @Query("token") token: Int,
        @Query("runNow") runNow: Boolean
    ): Call<FaceDrivenResponse>

    @POST("/style/v1/queryVideoFaceDriven")
    fun requestFaceDrivenResult(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Query("jobId") jobId: String
    ): Call<FaceDrivenResult>

    /**
     * modelId comes before projectId here, so positional callers must pass them in this order.
     */
    @POST("/style/v1/cancelFaceDriven")
    fun cancelFaceDriven(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Query("jobId") jobId: String,
        @Query("modelId") modelId: String,
        @Query("projectId") projectId: String
    ): Call<CancelResponse>
}
