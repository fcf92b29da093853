/*
 * Receives each face-fusion outcome through a pair of methods per operation. Success carries the
 * raw Response, which may still hold an HTTP error status, and failure carries the thrown
 * exception.
 */
package com.cydelor.ai.facefusion

import retrofit2.Response

interface FaceFusionCallback {

    /**
     * 换脸请求响应
     */
    fun onFusionSuccess(response: Response<*>)

    /**
     * 换脸请求错误
     */
    fun onFusionFailed(t: Throwable)

    /**
     * 结果查询响应
     */
    fun onQuerySuccess(response: Response<*>)

    /**
     * 结果查询错误
     */
    fun onQueryFailed(t: Throwable)

    /**
     * 取消请求响应
     */
    fun onCancelSuccess(response: Response<*>)

    /**
     * 取消请求错误
     */
    fun onCancelFailed(t: Throwable)

    /**
     * 图片上传成功回调
     */
    fun onUploadSuccess(response: Response<*>)

    /**
     * 图片上传失败回调
     */
    fun onUploadFailed(t: Throwable)

}
