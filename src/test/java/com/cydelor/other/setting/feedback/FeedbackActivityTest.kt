/*
 * Covers the feedback form. When filled in and sent, it posts exactly one feedback to the local
 * server, whose feedback route keeps what it receives. Separately, a first tap on the picture
 * button requests a permission without showing the denied toast. The sending test counts the
 * server's records before acting and polls until that count changes, so feedback from earlier
 * tests in the same process is left out.
 */
package com.cydelor.other.setting.feedback

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.other.R
import com.cydelor.other.setting.SettingActivity
import java.time.Duration
import localserver.FeedbackRoute
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import touch.TouchKit
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun sendingTheFormPostsTheFeedbackToTheServer() {
        LocalServer.start()
        AppHost.online()
        // The record count before sending; only entries past this index belong to this test.
        val before = FeedbackRoute.feedbacks().size
        // Settings, opened by its route as home's title row opens it; its Feedback row opens the form.
        ARouter.getInstance().build("/other/setting").navigation(RuntimeEnvironment.getApplication())
        val settings = Robolectric.buildActivity(SettingActivity::class.java, AppHost.settle(5000)).setup().get()
        assertTrue(TouchKit.tap(settings.findViewById<View>(R.id.flFeedback)))
        val form = AppHost.settle(3000)!!
        assertEquals(FeedbackActivity::class.java.name, form.component?.className)
        // The form is built from the intent the Feedback row started, so it gets whatever extras
        // settings passes.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java, form).setup().get()
        screen.findViewById<EditText>(R.id.feedbackEmailInput).setText("someone@mail.example")
        screen.findViewById<EditText>(R.id.feedbackContentInput).setText("The export stops at 50%")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(TouchKit.tap(screen.findViewById<View>(R.id.feedbackSubmitButton)))

        // Polls for up to 20 seconds, running the main looper and sleeping 20 ms each pass so work
        // posted back from other threads can land. If no record arrives, the size check below
        // fails.
        val end = System.currentTimeMillis() + 20_000
        while (FeedbackRoute.feedbacks().size == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Drops the earlier records. Exactly one must be new, holding the two inputs under email
        // and description, plus a non-empty packageName.
        val sent = FeedbackRoute.feedbacks().drop(before)
        assertEquals(1, sent.size)
        assertEquals("someone@mail.example", sent[0]["email"])
        assertEquals("The export stops at 50%", sent[0]["description"])
        assertTrue(sent[0]["packageName"].orEmpty().isNotEmpty())
    }

    @Test
    fun aFirstPictureTapAsksForAccessWithoutCallingItDenied() {
        LocalServer.start()
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertTrue(TouchKit.tap(screen.findViewById<View>(R.id.feedbackAddImageButton)))
        // Robolectric records the permission requested instead of showing a system dialog. The
        // toast check then shows the first tap is not treated as a refusal.
        assertNotNull(shadowOf(screen).lastRequestedPermission)
        assertNotEquals(screen.getString(R.string.other_permission_denied), ShadowToast.getTextOfLatestToast())
    }
}
