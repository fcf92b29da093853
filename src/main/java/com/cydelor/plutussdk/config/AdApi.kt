/*
 * Declares the Retrofit GET endpoints that load ad configuration, each returning a
 * Call<AdResponse> that the caller must execute or enqueue. There are two families: query-string
 * endpoints that list slot and scene config, and static .json paths built from path parameters,
 * with parallel test copies under /testadconfig. Every path starts with a slash, so Retrofit
 * resolves it against the base URL's host root and drops any path segment the base URL carries.
 */
package com.cydelor.plutussdk.config

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AdApi {

    /**
     * Sends no parameters; the body comes back as raw AdResponse text, like every other call here.
     */
    @GET("/common/country/getCountryCode")
    fun getCountryCode(): Call<AdResponse>

    /**
     * 获取广告场景配置
     */
    @GET("/adSlot/listAdSceneConfig")
    fun fetchAdSceneConfig(
        @Query("packageName") packageName: String,
        @Query("platform") platform: Int,
        @Query("channel") channel: String,
        @Query("apiVersion") apiVersion: Int,
        @Query("ruleType") ruleType: Int,
    ): Call<AdResponse>


    /**
     * Differs from fetchAdModelConfig below only by its path and by having no distributionType
     * query.
     */
    @GET("/adSlot/listAdModelConfigNewV2")
    fun fetchAdModelConfigNewV2(
        @Query("packageName") packageName: String,
        @Query("platform") platform: Int,
        @Query("country") country: String,
        @Query("version") version: Int,
        @Query("ruleType") ruleType: Int
    ): Call<AdResponse>

    /**
     * 获取广告配置接口
     */
    @GET("/adSlot/listAdModelConfigV2")
    fun fetchAdModelConfig(
        @Query("packageName") packageName: String,
        @Query("platform") platform: Int,
        @Query("country") country: String,
        @Query("version") version: Int,
        @Query("distributionType") distributionType: String,
        @Query("ruleType") ruleType: Int,
    ): Call<AdResponse>

    /**
     * Path values are spliced into the file name: cp "ab", platform 2 and distributionType "gp"
     * request /adconfig/ab_2/gp.json. Retrofit URL-encodes each value because none is marked as
     * encoded.
     */
    @GET("/adconfig/{cp}_{platform}/{distributionType}.json")
    fun fetchAdConfigByDistribution(
        @Path("cp") cp: String,
        @Path("platform") platform: Int,
        @Path("distributionType") distributionType: String,
    ): Call<AdResponse>

    @GET("/adconfig/{cp}_{platform}/{country}.json")
    fun fetchAdConfigByCountry(
        @Path("cp") cp: String,
        @Path("platform") platform: Int,
        @Path("country") country: String
    ): Call<AdResponse>

    /**
     * Three values share one file name, joined by hyphens: country "US", channel "c1" and ruleType
     * 0 give /adconfig/sceneconfig/ab_2/US-c1-0.json for cp "ab" and platform 2.
     */
    @GET("/adconfig/sceneconfig/{cp}_{platform}/{country}-{channel}-{ruleType}.json")
    fun fetchSceneConfig(
        @Path("cp") cp: String,
        @Path("platform") platform: Int,
        @Path("country") country: String,
        @Path("channel") channel: String,
        @Path("ruleType") ruleType: Int,
    ): Call<AdResponse>


    // 配置-Testing
    @GET("/testadconfig/{cp}_{platform}/{distributionType}.json")
    fun fetchTestConfigByDistribution(
        @Path("cp") cp: String,
        @Path("platform") platform: Int,
        @Path("distributionType") distributionType: String,
    ): Call<AdResponse>

    // 配置-Testing
    @GET("/testadconfig/{cp}_{platform}/{country}.json")
    fun fetchTestConfigByCountry(
        @Path("cp") cp: String,
        @Path("platform") platform: Int,
        @Path("country") country: String
    ): Call<AdResponse>

    // 场景配置-Testing
    @GET("/testadconfig/sceneconfig/{cp}_{platform}/{country}-{channel}-{ruleType}.json")
    fun fetchTestSceneConfig(
        @Path("cp") cp: String,
        @Path("platform") platform: Int,
        @Path("country") country: String,
        @Path("channel") channel: String,
        @Path("ruleType") ruleType: Int,
    ): Call<AdResponse>
}
