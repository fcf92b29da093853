package com.cydelor.base.other

import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.AppInfoUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks every request to the app's own servers with who asks, as the app's other clients do:
 * "version" (version name), "cp" (package name), "platform" (1 = Android) and "timeStamp" (ms).
 */
class RequestInterceptor private constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val context = AppContextProvider.getContext()
        val request = chain.request().newBuilder()
            .header("version", AppInfoUtils.getVersionName(context))
            .header("cp", context.packageName)
            .header("platform", "1")
            .header("timeStamp", System.currentTimeMillis().toString())
            .build()
        return chain.proceed(request)
    }

    companion object {
        private val shared by lazy { RequestInterceptor() }

        @JvmStatic
        fun getInstance(): RequestInterceptor = shared
    }
}
