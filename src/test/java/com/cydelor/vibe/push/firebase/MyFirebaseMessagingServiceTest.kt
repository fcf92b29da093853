/*
 * Feeds RemoteMessage objects straight into the messaging service's onMessageReceived. It then
 * checks the shadow NotificationManager and the activities started afterwards. The first test
 * follows a tap through to home and home's hand-off of the push keys. The second checks that a
 * notification message starts no screen by itself.
 */
package com.cydelor.vibe.push.firebase

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.cydelor.home.main.HomeActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videomaker.music.mv.AppHost

/** A data message for the app's own processor shows a notification; tapping it opens the home screen, which handles the push's keys. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    @Test
    fun aDataMessageShowsANotificationWhoseTapOpensHome() {
        // The local test server is started before anything reaches the service.
        AppHost.startServer()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The title given here comes back below as the shown notification's EXTRA_TITLE.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").setData(
            mapOf(
                "processor" to "cydelor", "title" to "New templates", "description" to "Try them now",
                "viewtype" to "1", "actiontype" to "3"
            )
        ).build()

        service.onMessageReceived(message)
        // Any work the service posts to the main thread runs before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails if there is no notification or more than one.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New templates", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Fires the notification's PendingIntent as a tap would. settle then yields the intent
        // that was started, which is expected to name home.
        shown.contentIntent.send()
        val opened = AppHost.settle(5000)!!
        assertEquals(HomeActivity::class.java.name, opened.component?.className)

        // home hands the push's keys to the push handler: action 3 is home, re-entered without the keys
        Robolectric.buildActivity(HomeActivity::class.java, opened).setup()
        // Home, built with the opened intent, starts home again, and that second intent has no
        // actionType extra.
        val again = AppHost.settle(3000)!!
        assertEquals(HomeActivity::class.java.name, again.component?.className)
        assertNull(again.getStringExtra("actionType"))
    }

    @Test
    fun aNotificationMessageOfActionHomeOpensNothingUntilTapped() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The gcm.n.e key marks this as a notification message, and it carries no processor key.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").setData(
            mapOf("gcm.n.e" to "1", "title" to "New templates", "viewtype" to "1", "actiontype" to "3")
        ).build()

        service.onMessageReceived(message)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // waitFor polls until the notification has been posted; after that, no started activity
        // may be queued.
        AppHost.waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
