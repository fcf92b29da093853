/*
 * Follows the policy link on the feedback form to the web settings page. It then checks the page's
 * title and the address its web view loaded. The form is built directly, and the intent the tap
 * starts is used to build the web page, so the test covers both the link's intent and how the page
 * reads it.
 */
package com.cydelor.other.setting

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.cydelor.other.R
import com.cydelor.other.setting.feedback.FeedbackActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import touch.TouchKit
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class SettingWebActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppHost.startServer()
        }
    }

    @Test
    fun theFeedbackPolicyLinkOpensThePageWithItsTitleAndAddress() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Advances the main looper two seconds before tapping, so work posted during the form's
        // start-up has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(TouchKit.tap(feedback.findViewById<TextView>(R.id.feedbackPolicyText)))
        val intent = AppHost.settle(3000)!!
        // The link must start SettingWebActivity; that same intent then builds the page.
        assertEquals(SettingWebActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(SettingWebActivity::class.java, intent).setup().get()

        assertEquals(feedback.getString(R.string.other_privacy_policy_title), page.findViewById<TextView>(R.id.webTitleText).text.toString())
        // The shadow web view records the last URL passed to it rather than loading it, so the
        // address can be compared as a string.
        assertEquals("https://policy.example/aboutus/src/policy.html",
            shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
