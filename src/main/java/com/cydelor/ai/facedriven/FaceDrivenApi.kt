/*
 * Declares the face-driven job endpoints as Retrofit suspend functions. Images are uploaded first,
 * and their URLs feed createJob. The JobQuery that createJob returns is then sent back to query,
 * cancel or raise the job.
 */
package com.cydelor.ai.facedriven

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Face-driven (face animation) job service on the face-driven host.
 */
interface FaceDrivenApi {

    /**
     * Every part goes in one multipart request, and temporary travels as a query parameter. The
     * reply's data is a list of strings for the upload.
     */
    @Multipart
    @POST("/animate/v1/upload")
    suspend fun uploadImage(
        @Query("temporary") temporary: Boolean,
        @Part files: List<MultipartBody.Part>
    ): FaceDrivenApiResponse<MutableList<String>>

    @POST("/animate/v1/createJob")
    suspend fun createJob(@Body request: FaceDrivenRequest): FaceDrivenApiResponse<JobQuery>

    @POST("/animate/v1/queryJob")
    suspend fun queryJobResult(@Body query: JobQuery): FaceDrivenApiResponse<AdConfigInfo>

    @POST("/animate/v1/cancelJob")
    suspend fun cancelJob(@Body query: JobQuery): FaceDrivenApiResponse<Boolean>

    @POST("/animate/v1/raisePriority")
    suspend fun raisePriority(@Body query: JobQuery): FaceDrivenApiResponse<JobQuery>
}
