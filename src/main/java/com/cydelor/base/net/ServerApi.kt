/*
 * Declares the app server's Retrofit endpoints. Each returns a Call that ServerRequestManager
 * enqueues against ApiHost's base URL.
 */
package com.cydelor.base.net

import com.cydelor.base.bean.AbTestResponse
import com.cydelor.base.bean.CountryResponse
import com.cydelor.base.bean.FindPasswordResponse
import com.cydelor.base.bean.ResourceRepo
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The app server's endpoints (ServerRequestManager). */
interface ServerApi {
    /**
     * The relative path is resolved against the base URL, which ServerRequestManager ends with
     * "/".
     */
    @GET("api/config")
    fun serverConfig(@Query("package") packageName: String): Call<ResponseBody>

    @GET("api/country")
    fun countryCode(): Call<CountryResponse>

    @GET("api/abtest")
    fun abTestFlag(@Query("package") packageName: String): Call<AbTestResponse>

    @GET("api/templates")
    fun templateGroupList(@Query("package") packageName: String): Call<ResponseBody>

    @GET("api/banners")
    fun homeBanner(@Query("package") packageName: String, @Query("country") country: String): Call<ResponseBody>

    @GET("api/aigc/styles")
    fun aigcStyleData(@Query("package") packageName: String, @Query("gender") gender: Int): Call<ResponseBody>

    /**
     * FormUrlEncoded sends the Field values as a form body.
     */
    @FormUrlEncoded
    @POST("api/password/send")
    fun sendPasswordEmail(@Field("email") email: String): Call<FindPasswordResponse>

    @FormUrlEncoded
    @POST("api/password/bind")
    fun bindEmail(@Field("password") password: String, @Field("email") email: String): Call<FindPasswordResponse>

    @GET("api/music")
    fun musicList(@Query("package") packageName: String): Call<ResourceRepo>

    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>
}
