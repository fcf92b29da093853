/*
 * Receives the outcome of each face-fusion request in typed form, with one success method and one
 * failure method per operation, all taking nullable arguments.
 */
package com.cydelor.ai.facefusion

import retrofit2.Response

interface FaceFusionCallback {

    fun onUploadSuccess(response: Response<UploadImageResponse>?)

    fun onUploadFailed(throwable: Throwable?)

    fun onFusionSuccess(response: Response<FaceFusionResponse>?)

    fun onFusionFailed(throwable: Throwable?)

    fun onQuerySuccess(response: Response<FaceFusionResult>?)

    fun onQueryFailed(throwable: Throwable?)

    fun onCancelSuccess(response: Response<CancelResponse>?)

    fun onCancelFailed(throwable: Throwable?)
}
