/*
 * Declares the Retrofit endpoints of a video face-fusion service: upload face images, start a job,
 * poll it by job id, redo it and cancel it. Each endpoint returns the raw Response, so HTTP error
 * codes arrive as data rather than as exceptions.
 */
package com.cydelor.ai.facefusion

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface FaceFusionApi {

    @Multipart
    @POST("/file/style/multipleUpload")
    suspend fun uploadImages(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Part filePart: List<MultipartBody.Part?>,
    ): Response<UploadImageResponse>

    /**
     * All data travels in the query string: imageUrls repeats once per entry, as in
     * imageUrls=a&imageUrls=b, and a null templateId is left out.
     */
    @POST("/style/v1/videoFaceFusion")
    suspend fun startFaceFusion(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Query("projectId") projectId: String,
        @Query("modelId") modelId: String,
        @Query("templateId") templateId: String?,
        @Query("imageUrls") imageUrls: List<String>,
        @Query("level") level: Int
    ): Response<FaceFusionResponse>

    @POST("/style/v1/queryVideoFaceFusion")
    suspend fun queryFaceFusion(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Query("jobId") jobId: String
    ): Response<FaceFusionResult>

    @POST("/style/v1/redoVideoFaceFusion")
    suspend fun redoFaceFusion(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Query("jobId") jobId: String
    ): Response<FaceFusionResponse>

    @POST("/style/v1/cancelFaceFusion")
    suspend fun cancelFaceFusion(
        @Query("cp") cp: String,
        @Query("platform") platform: Int,
        @Query("jobId") jobId: String,
        @Query("modelId") modelId: String,
        @Query("projectId") projectId: String
    ): Response<CancelResponse>
}
