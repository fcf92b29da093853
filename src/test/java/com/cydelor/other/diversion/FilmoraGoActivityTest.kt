package com.cydelor.other.diversion

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.other.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import touch.TouchKit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilmoraGoActivityTest {

    @Test
    fun withNoStoredConfigThePageShowsTheDefaultItemAndItsButtonOpensTheLink() {
        // This runs before the activity is built, so the provider already holds the Robolectric
        // application when the page is created.
        AppContextProvider.init(RuntimeEnvironment.getApplication())
        val page = Robolectric.buildActivity(FilmoraGoActivity::class.java).setup().get()
        val title = page.findViewById<TextView>(R.id.diversionTitle)
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds. Each pass advances the paused main looper by 50 ms and
        // sleeps 20 ms of real time, so work posted back from other threads can run. If the title
        // is still empty at the deadline, the assertions below fail.
        while (title.text.isNullOrEmpty() && System.currentTimeMillis() < end) {
            // Data binding rebinds on the next frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertFalse("the page found its item", page.isFinishing)
        assertEquals("Edit more with our partner app", title.text.toString())
        assertEquals("Free to download", page.findViewById<TextView>(R.id.diversionFooter).text.toString())

        assertTrue(TouchKit.tap(page.findViewById<DiversionButton>(R.id.diversionButton)))
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.startsWith("market://"))
    }
}
