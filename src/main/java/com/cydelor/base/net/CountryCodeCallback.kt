/*
 * Handles the country code lookup by persisting the result into CountryStore, initialising IaaSdk
 * with it and, when it changed, pushing it as a user property through UniversalTracker. A
 * transport failure clears the stored code and initialises with an empty string. A usable code
 * must be non-empty and not the literal "unknow"; otherwise initialisation also gets "".
 */
package com.cydelor.base.net

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.cydelor.base.CountryStore
import com.cydelor.base.bean.CountryResponse
import com.cydelor.iaa.sdk.IaaSdk
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.CommendData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CountryCodeCallback(
    private val context: Context,
    private val lastCountryCode: String
) : Callback<CountryResponse> {

    /**
     * getInstance may yield null here, so the store writes are skipped silently while initServer
     * still runs.
     */
    override fun onFailure(call: Call<CountryResponse>, e: Throwable) {
        Log.d("ServerRequestManager", "request CountryCode failed = $e")
        val countryStore = CountryStore.getInstance(context)
        countryStore?.countryCode = ""
        IaaSdk.initServer(context, "")
    }

    override fun onResponse(call: Call<CountryResponse>, response: Response<CountryResponse>) {
        val body = response.body()
        Log.d("ServerRequestManager", "saveCountryCode body = $body")
        // When the body or its d field is null, neither branch runs, so initServer is not called
        // on this path.
        body?.d?.let { countryCode ->
            if (!TextUtils.isEmpty(countryCode) && "unknow" != countryCode) {
                // The update timestamp is refreshed on every usable code, even one equal to
                // lastCountryCode.
                CountryStore.getInstance(context)?.countryCodeUpdateDate =
                    System.currentTimeMillis()
                IaaSdk.initServer(context, countryCode)
            } else {
                IaaSdk.initServer(context, "")
            }
            if (!TextUtils.isEmpty(countryCode) && "unknow" != countryCode) {
                // Example: last "US" and response "US" gives initServer("US") and a new timestamp,
                // but no store write and no tracker command; response "DE" also saves "DE" and
                // sends it.
                if (countryCode != lastCountryCode) {
                    try {
                        CountryStore.getInstance(context)?.countryCode = countryCode
                        Log.d("ServerRequestManager", "saveCountryCode:$countryCode")
                        val universalTracker = UniversalTracker.getInstance()
                        // The property is only sent when the tracker reports ready; otherwise the
                        // code is saved but not forwarded.
                        if (universalTracker.isReady()) {
                            val commendData = CommendData()
                            commendData.exeCommend = "add_user_property"
                            val bundle = Bundle()
                            bundle.putString("country", countryCode)
                            commendData.commendData = bundle
                            universalTracker.exeCommend("FireBase", commendData)
                        }
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                        // A runtime error while saving or forwarding leaves the stored code empty
                        // instead of holding the new value.
                        CountryStore.getInstance(context)?.countryCode = ""
                    }
                }
            }
        }
    }
}
