package com.cydelor.other.setting.feedback

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cydelor.other.R
import java.time.Duration
import localserver.FeedbackRoute
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun sendingTheFormPostsTheFeedbackToTheServer() {
        LocalServer.start()
        AppHost.online()
        val before = FeedbackRoute.feedbacks().size
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.feedbackEmailInput).setText("someone@mail.example")
        screen.findViewById<EditText>(R.id.feedbackContentInput).setText("The export stops at 50%")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.findViewById<View>(R.id.feedbackSubmitButton).performClick()

        val end = System.currentTimeMillis() + 20_000
        while (FeedbackRoute.feedbacks().size == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val sent = FeedbackRoute.feedbacks().drop(before)
        assertEquals(1, sent.size)
        assertEquals("someone@mail.example", sent[0]["email"])
        assertEquals("The export stops at 50%", sent[0]["description"])
        assertTrue(sent[0]["packageName"].orEmpty().isNotEmpty())
    }
}
