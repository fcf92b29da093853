// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform, not
// served): only the members the app calls. No consent is required here and no form is available;
// the consent info update succeeds on the main thread, a form load fails.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Every context gets the same ConsentInformation, and each answer is posted to the main looper, so
 * callbacks arrive after the calling method returns.
 */
object UserMessagingPlatform {
    private val information = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = information

    @JvmStatic
    fun loadConsentForm(
        context: Context,
        onLoaded: ConsentForm.OnConsentFormLoadSuccessListener,
        onFailure: ConsentForm.OnConsentFormLoadFailureListener,
    ) {
        post { onFailure.onConsentFormLoadFailure(FormError(1, "No consent form available")) }
    }

    internal fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}

class ConsentInformation internal constructor() {
    /**
     * Always NOT_REQUIRED in this stub, while Google's library reports the status saved by its
     * last consent info update.
     */
    val consentStatus: Int get() = ConsentStatus.NOT_REQUIRED
    val isConsentFormAvailable: Boolean get() = false

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) {
        UserMessagingPlatform.post { onSuccess.onConsentInfoUpdateSuccess() }
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }
}

class ConsentRequestParameters private constructor() {
    class Builder {
        fun setAdMobAppId(appId: String?): Builder = this
        fun setTagForUnderAgeOfConsent(underAge: Boolean): Builder = this
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}

interface ConsentForm {
    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener)

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }
}

class FormError(val errorCode: Int, val message: String)
