/*
 * Runs the AdMob consent check through the User Messaging Platform. loadAdmobAppId must first take
 * the AdMob app id from a config update, because showConsentFlow does nothing without it. The
 * first showConsentFlow call asks for updated consent information and loads the form if one is
 * available. It then shows the form through launchOnMain while the activity is alive. Later calls
 * skip the request and try the form directly once either callback has set showAllowed. Flags limit
 * the request and the form to one attempt each per instance.
 */
package com.cydelor.plutussdk.manager

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.common.AdChannelType

class AdGoogleUMPManager(private val context: AdContext) {

    /**
     * Set only when loadConsentForm succeeds, so it stays null if no form is available or loading
     * fails.
     */
    private var consentForm: ConsentForm? = null
    private var showRequested: Boolean = false
    @Volatile
    private var showAllowed: Boolean = false
    /**
     * Set before the status check, so the form is tried at most once per instance, whatever the
     * status was on that try.
     */
    private var consentFlowStarted: Boolean = false
    /**
     * Stays empty until loadAdmobAppId finds an AdMob entry, and hasAdmobAppId treats empty as
     * unset.
     */
    private var admobAppId: String = ""
    private val consentInformation =
        UserMessagingPlatform.getConsentInformation(context.appContext)

    private fun hasAdmobAppId(): Boolean {
        return admobAppId != ""
    }

    private fun showConsentForm(activity: Activity) {
        if (consentFlowStarted) {
            return
        }
        consentFlowStarted = true
        // Only the REQUIRED status leads to a show; every other status just logs. If consentForm
        // is null, the safe call skips the show silently.
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            LogUtil.i(NAME, "[UMP] consentForm status is REQUIRED, need show")
            // The dismiss callback only logs and does not reset consentFlowStarted, so this
            // instance never shows the form again.
            consentForm?.show(activity) {
                LogUtil.d(
                    NAME,
                    "[UMP] consentForm show finish status: ${consentInformation.consentStatus}, err:${it}"
                )
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                    LogUtil.i(NAME, "[UMP] dismissed, $it")
                }
            }
        } else if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            LogUtil.i(NAME, "[UMP] consentForm status is OBTAINED, no need show")
        } else {
            LogUtil.i(NAME, "[UMP] consentForm show error, status: ${consentInformation.consentStatus}")
        }
    }

    private fun requestConsentInfo(
        activity: Activity,
        success: () -> Unit,
        failure: (Int, String) -> Unit
    ) {
        // With no app id, nothing is requested and neither callback runs.
        if (!hasAdmobAppId()) {
            return
        }

        val params = ConsentRequestParameters
            .Builder()
            .setAdMobAppId(admobAppId)
            .setTagForUnderAgeOfConsent(false)
            .build()

        LogUtil.d(NAME, "[UMP] start requestConsentInfoUpdate")
        consentInformation.requestConsentInfoUpdate(activity, params, {
            LogUtil.d(NAME, "[UMP] success requestConsentInfoUpdate, isConsentFormAvailable: ${consentInformation.isConsentFormAvailable}")
            if (consentInformation.isConsentFormAvailable) {
                UserMessagingPlatform.loadConsentForm(
                    context.appContext, {
                        LogUtil.d(NAME, "[UMP] success loadConsentForm")
                        consentForm = it
                        success()
                    }, {
                        LogUtil.d(NAME, "[UMP] error loadConsentForm")
                        failure(it.errorCode, it.message)
                    }
                )
            } else {
                // Reports code -1 when UMP says there is no form to load.
                failure(-1, "consentForm is not Available")
            }
        }, {
            LogUtil.i(NAME, "[UMP] error requestConsentInfoUpdate")
            failure(it.errorCode, it.message)
        })
    }

    fun loadAdmobAppId(info: ConfigUpdateInfo) {
        if (hasAdmobAppId()) {
            LogUtil.i(NAME, "[UMP] admobAppKeyId is exist: $admobAppId")
            return
        }
        // The first AdMob entry in appIds wins. If none matches, the id stays empty and a later
        // update can still set it.
        for (appIdBean in info.appIds) {
            if (appIdBean.channelType == AdChannelType.Admob.value) {
                admobAppId = appIdBean.appId
                LogUtil.d(NAME, "[UMP] find admobAppKeyId: $admobAppId")
                break
            }
        }
    }

    fun showConsentFlow(activity: Activity) {
        if (!hasAdmobAppId()) {
            LogUtil.i(NAME, "[UMP] show error, no admobAppKeyId")
            return
        }
        // Only the first call sends a request, even if that request fails. Later calls go to
        // showConsentForm once showAllowed is set.
        if (!showRequested) {
            showRequested = true
            requestConsentInfo(activity, {
                showAllowed = true
                context.launchOnMain {
                    // The request completes asynchronously, so the activity is checked again
                    // before showing. If it is finishing, a later call can still show the form.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        showConsentForm(activity)
                    }
                }
            }, { code, msg ->
                showAllowed = true
                LogUtil.i(NAME, "[UMP] show error, code:$code, msg:$msg")
            })
        } else {
            if (showAllowed) {
                showConsentForm(activity)
            }
        }
    }

    companion object {
        private const val NAME = "[Plutus]AdGoogleUMPManager"
    }
}
