/*
 * Declares the Retrofit GET endpoint that returns subscription page configuration for the supplied
 * query parameters.
 */
package com.selvedex.subscribe.server

import com.selvedex.subscribe.data.SubscribeResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface SubscribeService {

    @GET("/adSlot/subscribe/listSubscribePageConfig")
    fun fetchSubscribeConfig(@QueryMap params: HashMap<String, Any?>): Call<SubscribeResponse?>
}
