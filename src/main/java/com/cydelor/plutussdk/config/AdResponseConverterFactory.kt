/*
 * Retrofit converter factory, kept as one shared instance, that turns any response body declared
 * as AdResponse into an AdResponse wrapping the whole body text, leaving parsing to later code.
 */
package com.cydelor.plutussdk.config

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class AdResponseConverterFactory private constructor() : Converter.Factory() {

    companion object {
        fun getInstance(): AdResponseConverterFactory = instance

        private val instance = AdResponseConverterFactory()
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Matches only the exact AdResponse class; returning null lets Retrofit fall through to
        // the next registered factory for every other type.
        return when {
            type == AdResponse::class.java -> AdResponseBodyConverter.getInstance()
            else -> null
        }
    }

    private class AdResponseBodyConverter : Converter<ResponseBody, AdResponse> {

        companion object {
            fun getInstance(): AdResponseBodyConverter = instance

            private val instance = AdResponseBodyConverter()
        }

        override fun convert(value: ResponseBody): AdResponse {
            // string() reads the entire body into memory and closes it, so this can run only once
            // per response.
            return AdResponse(value.string())
        }
    }
}
