package com.lanrovo.feedback.lib

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * Sends the user's works by e-mail: opens the mail app on a message to the given address with the
 * subject, title and description texts, the user id and the device. The callback hears onSuccess
 * once a mail app took the message and onFail when none could, on the main thread.
 */
class FeedBackTool private constructor() {

    interface FeedBackCallback {
        fun onSuccess()

        fun onFail()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var callback: FeedBackCallback? = null

    fun setFeedBackCallback(callback: FeedBackCallback?) {
        this.callback = callback
    }

    fun sendFeedback(
        userId: String,
        email: String,
        subjectRes: Int,
        titleRes: Int,
        descriptionRes: Int,
        activity: Activity,
        newTask: Boolean
    ) {
        val body = activity.getString(titleRes) + "\n\n" + activity.getString(descriptionRes) +
            "\n\nUser: " + userId + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL +
            ", Android " + Build.VERSION.RELEASE
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectRes))
            .putExtra(Intent.EXTRA_TEXT, body)
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val sent = try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
        mainHandler.post {
            if (sent) callback?.onSuccess() else callback?.onFail()
        }
    }

    companion object {
        @JvmStatic
        val instance: FeedBackTool by lazy { FeedBackTool() }
    }
}
