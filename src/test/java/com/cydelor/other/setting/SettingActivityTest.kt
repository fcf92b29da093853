/*
 * Tests the settings screen opened through its route. By default its language dialog lists one
 * shipped language, and any language the stored server config adds appears too. Picking a
 * different language stores it, reopens settings with a flag, and on back starts home again. Two
 * helpers share the flow: open builds the activity from the routed intent or from one it is given,
 * and languages taps the row and lays out the dialog's list so its rows exist.
 */
package com.cydelor.other.setting

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.AppSpUtils
import com.cydelor.base.CountryStore
import com.cydelor.base.dialog.LanguageDialog
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.home.main.HomeActivity
import com.cydelor.other.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import touch.TouchKit
import videomaker.music.mv.AppHost

/**
 * Settings, opened by its route as home's title row opens it. Its language row lists the languages the app
 * ships (and those the server's config adds) and applies the one picked.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Runs once before the tests, ahead of the route navigation that open performs.
            AppHost.startServer()
        }
    }

    /**
     * With no intent, it navigates the settings route and takes the intent AppHost.settle returns.
     * With one, such as the reopened screen's, it uses that intent as given. Either way the intent
     * must target SettingActivity before the activity is built, and a further one-second settle
     * runs whatever the new screen starts.
     */
    private fun open(intent: Intent? = null): SettingActivity {
        val opened = intent ?: run {
            ARouter.getInstance().build("/other/setting").navigation(RuntimeEnvironment.getApplication())
            AppHost.settle(5000)!!
        }
        assertEquals(SettingActivity::class.java.name, opened.component?.className)
        return Robolectric.buildActivity(SettingActivity::class.java, opened).setup().get().also { AppHost.settle(1000) }
    }

    /**
     * Taps the language row, then returns the list inside the dialog it shows.
     */
    private fun languages(settings: SettingActivity): RecyclerView {
        assertTrue(TouchKit.tap(settings.findViewById<View>(R.id.flLanguage)))
        AppHost.settle(500)
        val dialog = settings.supportFragmentManager.findFragmentByTag("LanguageDialog") as LanguageDialog
        // The list is measured and laid out at 1080 by 1920 by hand, since nothing attaches it to
        // a window here. Without this step, findViewHolderForAdapterPosition would find no rows.
        return dialog.requireView().findViewById<RecyclerView>(R.id.rvLanguage)
            .also { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
    }

    @Test
    fun settingsOpenWithTheShippedLanguagesAndShareWhenNoSocialLinkIsSet() {
        val settings = open()
        assertEquals("English", settings.findViewById<TextView>(R.id.tvLanguage).text.toString())
        // With no stored server config, only English is listed.
        assertEquals(1, languages(settings).adapter!!.itemCount)
        // The server's config names no TikTok or Instagram link: their rows go, Share stays.
        assertFalse(settings.findViewById<View>(R.id.flFollowTiktok).isShown)
        assertTrue(settings.findViewById<View>(R.id.flShare).isShown)
        // This brand leaves My videos to home's title row.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.rlMyVideo).visibility)
    }

    @Test
    fun aLanguageThatDiffersIsStoredAndSettingsReopensForIt() {
        // The stored config adds one language, so the list below has two rows: the shipped one and
        // this one.
        AppSpUtils.saveServerConfig("""{"languageConfig": {"lg": [{"t": "Français", "st": "French", "c": "fr"}]}}""")
        val settings = open()
        val list = languages(settings)
        assertEquals(2, list.adapter!!.itemCount)
        // Row order is not assumed. Both rows are fetched and the one titled Français is picked.
        val french = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tvTitle).text == "Français" }
        french.performClick()

        // Picking restarts settings, and the new intent carries setLanguage as true. The country
        // code, language name and change type are all stored by then.
        val reopened = AppHost.settle(3000)!!
        assertTrue(reopened.getBooleanExtra("setLanguage", false))
        assertEquals("fr", CountryStore.getCountryCode())
        assertEquals("Français", AppSpUtils.getLanguageName(""))
        assertEquals(1, PrefsUtils.get(settings, "language_change_type", 0))
        // Back from the reopened screen rebuilds home in the new language.
        open(reopened).onBackPressed()
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TOP. It is checked with a bit mask
        // because other flags may be set alongside it.
        val home = AppHost.settle(3000)!!
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
