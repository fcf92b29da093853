/*
 * Reports four calls (image upload, face-driven request, result query and cancel), each through a
 * success method taking a nullable Retrofit Response and a failure method taking a nullable
 * Throwable.
 */
package com.cydelor.ai.tencent

import retrofit2.Response

interface TencentFaceDrivenCallback {
    fun onUploadImageResponse(response: Response<UploadImageResponse>?)
    fun onUploadFailure(t: Throwable?)
    fun onFaceDrivenResponse(response: Response<FaceDrivenResponse>?)
    fun onFaceDrivenFailure(t: Throwable?)
    fun onFaceDrivenResult(response: Response<FaceDrivenResult>?)
    fun onResultFailure(t: Throwable?)
    fun onCancelResponse(response: Response<CancelResponse>?)
    fun onCancelFailure(t: Throwable?)
}
