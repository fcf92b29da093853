/*
 * Receives the app set ID once the Play services task succeeds and spreads it around. It becomes
 * Billing's Firebase ID only when none is set yet. It always overwrites the stored user ID and the
 * Crashlytics and Analytics user IDs.
 */
package com.cydelor.home

import com.android.library.common.billinglib.Billing
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.base.AppPreferences
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LogUtil

class AppSetIdListener(private val billing: Billing) : OnSuccessListener<AppSetIdInfo> {

    override fun onSuccess(appSetIdInfo: AppSetIdInfo) {
        handleAppSetId(appSetIdInfo)
    }

    private fun handleAppSetId(appSetIdInfo: AppSetIdInfo) {
        val id = appSetIdInfo.id

        // A Firebase ID already on Billing is kept, so only the first ID seen reaches it.
        if (billing.currentFirebaseId == null) {
            billing.setFirebaseId(id)
        }
        AppPreferences.getInstance().userId = id
        try {
            FirebaseCrashlytics.getInstance().setUserId(id)
            LogUtil.debug("FirebaseAnalytics", "appSetId = $id")
        } catch (e: Exception) {
        }
        // Analytics has its own try, so a Crashlytics failure does not stop this call.
        try {
            FirebaseAnalytics.getInstance(AppContextProvider.getApplication()).setUserId(id)
        } catch (e: Exception) {
        }
    }
}
