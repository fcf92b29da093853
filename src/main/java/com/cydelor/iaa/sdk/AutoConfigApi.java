/*
 * Retrofit calls that return the raw response body as a String, either from any given URL or from
 * the auto-configuration endpoint, queried by platform, package and country.
 */
package com.cydelor.iaa.sdk;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AutoConfigApi {

    @GET
    Call<String> fetchUrl(@Url String url);

    @GET("/adSlot/common/autoIAAV2")
    Call<String> fetchAutoConfig(@Query("platform") String platform,
                              @Query("cp") String appPackage,
                              @Query("country") String country);

}
