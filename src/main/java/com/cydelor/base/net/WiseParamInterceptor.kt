/*
 * OkHttp interceptor that adds ifWise=true to requests for every host except the configured one.
 */
package com.cydelor.base.net

import okhttp3.Interceptor
import okhttp3.Response

class WiseParamInterceptor(private val host: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The match ignores case, and requests to the configured host pass through unchanged.
        if (host.equals(request.url.host, true)) {
            return chain.proceed(request)
        }
        // The parameter is appended: a URL ending in ?x=1 becomes ?x=1&ifWise=true.
        val url = request.url
            .newBuilder()
            .addQueryParameter("ifWise", "true")
            .build()
        val newRequest = request.newBuilder().url(url).build()
        return chain.proceed(newRequest)
    }
}
