/*
 * Both public entry points go through post, which starts a new thread for each call. That thread
 * downloads the optional large icon and big picture with fetch. On Android 8 and later it creates
 * the channel if it is absent. It then builds the notification with the shared small icon and
 * posts it under notifyId. setSmallIcon changes the icon used by notifications built after the
 * call.
 */
package com.cydelor.common.utils.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cydelor.common.utils.LogUtil
import java.net.URL
import kotlin.concurrent.thread

/**
 * Posts push notifications. Icon and image URLs are fetched on a worker thread before posting;
 * one that can't be fetched is left out. A null channel id uses the channel named after the
 * package.
 */
object NotificationUtil {

    /**
     * Read when each notification is built on its worker thread, so a setSmallIcon call affects
     * later posts, not ones already built.
     */
    private var smallIcon = android.R.drawable.sym_def_app_icon

    @JvmStatic
    fun setSmallIcon(resId: Int) {
        smallIcon = resId
    }

    @JvmStatic
    fun showNotification(
        context: Context, intent: PendingIntent?, iconUrl: String?, title: String?,
        description: String?, channelId: String?, notifyId: Int
    ) = post(context, intent, iconUrl, null, title, description, channelId, notifyId)

    @JvmStatic
    fun showImageNotification(
        context: Context, intent: PendingIntent?, iconUrl: String?, imageUrl: String?, title: String?,
        description: String?, channelId: String?, notifyId: Int
    ) = post(context, intent, iconUrl, imageUrl, title, description, channelId, notifyId)

    private fun post(
        context: Context, intent: PendingIntent?, iconUrl: String?, imageUrl: String?, title: String?,
        description: String?, channelId: String?, notifyId: Int
    ) {
        val appContext = context.applicationContext
        // The downloads below block, and Android refuses network access on the main thread, so all
        // the work runs on this named thread.
        thread(name = "notification-$notifyId") {
            val icon = fetch(iconUrl)
            val image = fetch(imageUrl)
            // A null channelId falls back to the package name, which then serves as both the
            // channel id and its visible name.
            val channel = channelId ?: appContext.packageName
            val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist from API 26; an existing channel is reused as it is, so its
            // importance is not touched here.
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channel) == null) {
                manager.createNotificationChannel(NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT))
            }
            val builder = NotificationCompat.Builder(appContext, channel)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(intent)
                .setAutoCancel(true)
            if (icon != null) builder.setLargeIcon(icon)
            // With an image, the expanded notification shows it; without one, the plain title and
            // text layout remains.
            if (image != null) builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
            // Posting with a notifyId already on screen replaces that notification.
            manager.notify(notifyId, builder.build())
        }
    }

    private fun fetch(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            // decodeStream gives null for data that is not an image, which leaves the picture out
            // just like a failed download.
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            // Any failure, such as a malformed URL or a network error, is logged and treated as
            // having no image.
            LogUtil.w("NotificationUtil", "image $url not fetched: $e")
            null
        }
    }
}
