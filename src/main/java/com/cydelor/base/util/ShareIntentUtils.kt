/*
 * Builds ACTION_SEND intents that carry the file as EXTRA_STREAM and grant read permission on its
 * uri; with a package named, the intent targets that app, otherwise it goes to a chooser. When the
 * targeted app is missing, start catches the failure and calls share again with no package, so the
 * chooser opens instead. A null activity does nothing.
 */
package com.cydelor.base.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Sends a file to a sharing app (Facebook, WhatsApp, Instagram, Reels) or the system chooser. */
object ShareIntentUtils {
    /**
     * The package names that setPackage pins the send intent to.
     */
    private const val FACEBOOK = "com.facebook.katana"
    private const val WHATSAPP = "com.whatsapp"
    private const val INSTAGRAM = "com.instagram.android"

    @JvmStatic
    fun shareToFacebook(activity: Activity?, uri: Uri, type: String) = share(activity, uri, type, FACEBOOK)

    @JvmStatic
    fun shareToWhatsApp(activity: Activity?, uri: Uri, type: String) = share(activity, uri, type, WHATSAPP)

    @JvmStatic
    fun shareToInstagram(activity: Activity?, uri: Uri, type: String) = share(activity, uri, type, INSTAGRAM)

    @JvmStatic
    fun shareToSystem(activity: Activity?, uri: Uri, type: String) = share(activity, uri, type, null)

    /** Facebook's "share to Reels" action with the video. */
    @JvmStatic
    fun shareToFacebookReels(activity: Activity, uri: Uri) {
        // The Reels action carries the video as the intent's data rather than as EXTRA_STREAM.
        val intent = Intent("com.facebook.reels.SHARE_TO_REEL")
            .setDataAndType(uri, "video/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(activity, intent, uri, "video/*")
    }

    private fun share(activity: Activity?, uri: Uri, type: String, packageName: String?) {
        activity ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType(type)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, null))
            return
        }
        intent.setPackage(packageName)
        start(activity, intent, uri, type)
    }

    /** Starts the app's intent; without the app, the system chooser opens instead. */
    private fun start(activity: Activity, intent: Intent, uri: Uri, type: String) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            share(activity, uri, type, null)
        }
    }
}
