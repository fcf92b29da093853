/*
 * Bridges Retrofit calls into coroutines and builds the AdApi client. await enqueues the call and
 * resumes with the body, throwing HttpException for a non-2xx response and NullPointerException
 * for an empty successful body. createService sets a 30-second connect timeout, full body logging
 * only in debug builds, and AdResponseConverterFactory to decode responses.
 */
package com.cydelor.plutussdk.config

import com.cydelor.common.utils.DebugConfig
import com.cydelor.common.utils.LogUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun <T : Any> Call<T>.await(): T {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            try {
                this.cancel()
            } catch (ex: Throwable) {
                LogUtil.debug("", ex.toString())
            }
        }
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // isSuccessful covers status codes 200 to 299; anything else becomes an
                // HttpException.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        val ex = NullPointerException("Response body is null: $response")
                        continuation.resumeWithException(ex)
                    } else {
                        continuation.resume(body)
                    }
                } else {
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // A cancelled call also reports onFailure, so a continuation that is already
                // cancelled is not resumed.
                if (continuation.isCancelled) {
                    return
                }
                continuation.resumeWithException(t)
            }

        })
    }
}

fun createService(host: String): AdApi {
    val logging = HttpLoggingInterceptor().apply {
        level = if (DebugConfig.isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }
    val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(logging)
        .build()
    // Retrofit's baseUrl throws IllegalArgumentException for a host it cannot parse or one whose
    // path does not end in a slash.
    val retrofit = Retrofit.Builder()
        .baseUrl(host)
        .client(client)
        .addConverterFactory(AdResponseConverterFactory.getInstance())
        .build()
    return retrofit.create(AdApi::class.java)
}
