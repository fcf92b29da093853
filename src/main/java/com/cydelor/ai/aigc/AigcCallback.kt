/*
 * Pairs one success method, taking a nullable Retrofit Response, with one failure method, taking a
 * nullable Throwable, for upload, create, query and cancel.
 */
package com.cydelor.ai.aigc

import retrofit2.Response

interface AigcCallback {
    fun requestAIGCSuccess(response: Response<AIGCResponse>?)

    fun requestAIGCFailure(t: Throwable?)

    fun getAIGCResultSuccess(response: Response<AIGCResult>?)

    fun getAIGCResultFailure(t: Throwable?)

    fun uploadFaceImageSuccess(response: Response<UploadImageResponse>?)

    fun uploadFaceImageFailure(t: Throwable?)

    fun cancelAIGCSuccess(response: Response<CancelResponse>?)

    fun cancelAIGCFailure(t: Throwable?)
}
