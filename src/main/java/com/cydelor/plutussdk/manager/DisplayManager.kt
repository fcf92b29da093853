package com.cydelor.plutussdk.manager

import android.content.Context
import com.cydelor.plutussdk.AdConfig
import java.util.Locale

/**
 * How ads are shown to this user: the country the config is asked for (from the init config, else
 * the one the server answered, else the device's) and the display rule set. The short names are
 * those the config loaders call.
 */
class DisplayManager(
    private val appContext: Context,
    private val config: AdConfig,
    private val requestManager: AdRequestManager,
) {
    @Volatile
    private var serverCountryCode: String = ""

    fun setCountryCode(code: String?) {
        serverCountryCode = code ?: ""
    }

    /** The user's country code. */
    fun e(): String = config.countryCode.ifEmpty { serverCountryCode }.ifEmpty {
        appContext.resources.configuration.locales[0].country.ifEmpty { Locale.getDefault().country }
    }

    /** The display rule set: 1 once the server assigned a distribution, else 0. */
    fun f(): Int = getRuleType()

    fun getRuleType(): Int = if (requestManager.b().isEmpty()) 0 else 1
}
