package com.cydelor.iaa.sdk.preference

import android.content.Context
import com.cydelor.iaa.sdk.common.IaaInitializer

/**
 * Holds the SDK's preferences (file "iaa_preferences" of the context IaaInitializer got) and the
 * task run when the app goes to the background.
 */
enum class IaaPreferenceManager {
    INSTANCE;

    val preferences: IaaPreferences by lazy {
        val context = IaaInitializer.appContext
            ?: throw IllegalStateException("IaaSdk.init must run before the IAA settings are used")
        IaaPreferences(context.getSharedPreferences("iaa_preferences", Context.MODE_PRIVATE))
    }

    @Volatile
    var backgroundRunnable: Runnable? = null
}
