/*
 * Describes the same five face-fusion calls with parameters named as FaceFusionServer passes them.
 * Each call yields an untyped Response<*> that callers must inspect and cast themselves.
 */
package com.cydelor.ai.facefusion

import okhttp3.MultipartBody
import retrofit2.Response

/**
 * FaceFusionServer passes the app package name as appId and its client type constant 1 as appKey.
 */
interface FaceFusionApi {

    /**
     * 该接口用于向服务器请求换脸
     */
    suspend fun startFaceFusion(
        appId: String,
        appKey: Int,
        projectId: String,
        modelId: String,
        templateImagePath: String?,
        imageUrls: List<String>,
        selectedFaceIndex: Int
    ): Response<*>

    /**
     * 该接口用于通过 JobId 向服务器请求换脸视频结果
     */
    suspend fun queryFaceFusion(
        appId: String,
        appKey: Int,
        jobId: String
    ): Response<*>

    /**
     * 该接口用于优先处理某个 Job
     */
    suspend fun redoFaceFusion(
        appId: String,
        appKey: Int,
        jobId: String
    ): Response<*>

    /**
     * 该接口用于上传人脸图片原图到服务器
     */
    suspend fun uploadImages(
        appId: String,
        appKey: Int,
        images: List<MultipartBody.Part>
    ): Response<*>

    /**
     * 该接口用于取消换脸任务
     */
    suspend fun cancelFaceFusion(
        appId: String,
        appKey: Int,
        jobId: String,
        modelId: String,
        projectId: String
    ): Response<*>

}
