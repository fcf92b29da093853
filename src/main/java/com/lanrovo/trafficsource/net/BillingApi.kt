/*
 * Retrofit declaration of the install-call lookup, whose answer comes wrapped in the NetWorkResult
 * envelope.
 */
package com.lanrovo.trafficsource.net

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BillingApi {
    /**
     * Because this path starts with a slash, Retrofit resolves it from the host root.
     */
    @GET(value = "/billing/link/installCall")
    fun fetchInstallCall(
        @Query(value = "packageName")
        packageName: String,
        @Query(value = "platform")
        platform: Int
    ): Call<NetWorkResult<SocialMediaInfo>>
}
