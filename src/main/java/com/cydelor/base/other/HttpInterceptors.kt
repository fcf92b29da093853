package com.cydelor.base.other

import okhttp3.Interceptor

/** The interceptors the app's HTTP clients add; the common one is RequestInterceptor. */
object HttpInterceptors {

    object Factory {
        @JvmStatic
        fun create(): Interceptor = RequestInterceptor.getInstance()
    }
}
