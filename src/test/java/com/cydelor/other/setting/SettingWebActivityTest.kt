package com.cydelor.other.setting

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.cydelor.other.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingWebActivityTest {

    @Test
    fun thePageShowsItsTitleAndLoadsTheGivenAddress() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingWebActivity::class.java)
            .putExtra("text", "Privacy Policy")
            .putExtra("http", "https://policy.example/aboutus/src/policy.html")
        val page = Robolectric.buildActivity(SettingWebActivity::class.java, intent).setup().get()

        assertEquals("Privacy Policy", page.findViewById<TextView>(R.id.webTitleText).text.toString())
        assertEquals("https://policy.example/aboutus/src/policy.html",
            shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
