package com.cydelor.ai.downloader

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    /** Fetches the whole URL as a stream. */
    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>
}
