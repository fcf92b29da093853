package com.cydelor.ai.aigc

import retrofit2.Response

/**
 * Success callbacks get the raw Retrofit Response, so the HTTP status still needs checking.
 */
interface AigcCallback {
    fun onCreateSuccess(response: Response<AIGCResponse>)

    fun onCreateError(error: Throwable)

    fun onQuerySuccess(response: Response<AIGCResult>)

    fun onQueryError(error: Throwable)

    fun onUploadSuccess(response: Response<UploadImageResponse>)

    fun onUploadError(it: Throwable)

    fun onCancelSuccess(response: Response<CancelResponse>)

    fun onCancelError(error: Throwable)
}
