/*
 * Drives real activities one after another. Each screen is built by Robolectric from the intent
 * that the previous screen started, and AppHost.settle lets the looper and background threads run
 * until that start happens. The test waits for SubscribeStrategyCenter's strategyInfo before going
 * back home, and it expects the subscribe page only after that. The page is then checked for its
 * route, its SKUs and its default selection. Finally the buy and close buttons are tapped, with no
 * purchase completing.
 */
package com.selvedex.subscribe

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.dialog.LanguageDialog
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.home.databinding.ProgressBinding
import com.cydelor.home.main.HomeActivity
import com.cydelor.other.R as OtherR
import com.cydelor.other.setting.SettingActivity
import com.selvedex.subscribe.data.SubscribeData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import touch.TouchKit
import videomaker.music.mv.AppHost
import videomaker.music.mv.R

/**
 * A language picked in Settings loads the local server's strategy, which names "My videos" opened from home's
 * title row; back on home, that row opens the strategy's subscribe page in its place, with the strategy's SKUs;
 * buying goes to Play Billing, unavailable here (the user stays unpaid); closing goes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SubscribePageActivityTest {

    /**
     * Asserts that the intent names cls, so a wrong or missing start fails here instead of
     * building another activity. setup() then brings the activity to resumed, and settle(1000)
     * lets work posted during start-up run.
     */
    private fun <T : Activity> open(intent: Intent?, cls: Class<T>): T {
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { AppHost.settle(1000) }
    }

    /**
     * The content view's first child is the root of a data-bound ProgressBinding, and its
     * contentBinding holds the title row. The !! fails if that layout is not bound.
     */
    private fun titleRow(home: HomeActivity) =
        DataBindingUtil.getBinding<ProgressBinding>(home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!.contentBinding

    @Test
    fun afterALanguageChangeHomesMyVideosOpensTheSubscribePage() {
        AppHost.startServer()
        // Marks the active network as internet-capable, so the app's connectivity checks pass and
        // it contacts the server.
        AppHost.online()
        val app = RuntimeEnvironment.getApplication()
        // A var because home is built again after returning from Settings.
        var home = open(Intent(app, HomeActivity::class.java), HomeActivity::class.java)
        assertTrue(TouchKit.tap(titleRow(home).leftImage))
        // Waits up to 5 s for the screen that the left image starts.
        val settings = open(AppHost.settle(5000), SettingActivity::class.java)
        assertTrue(TouchKit.tap(settings.findViewById(OtherR.id.flLanguage)))
        val dialog = settings.supportFragmentManager.findFragmentByTag("LanguageDialog") as LanguageDialog
        // Takes the first row of the language list. The view holder exists only once the list has
        // been laid out.
        val english = dialog.requireView().findViewById<RecyclerView>(OtherR.id.rvLanguage).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(TouchKit.tap(english))
        // Picking a language is expected to start SettingActivity again.
        val reopened = open(AppHost.settle(3000), SettingActivity::class.java)
        AppHost.waitFor("the strategy") { SubscribeStrategyCenter.instance.strategyInfo != null }
        assertTrue(TouchKit.tap(reopened.findViewById(OtherR.id.ivBack)))
        // Back navigation from Settings is expected to start HomeActivity.
        home = open(AppHost.settle(3000), HomeActivity::class.java)

        assertTrue(TouchKit.tap(titleRow(home).centerImage))
        // Up to 10 s, since the intercepted route may need the strategy. The !! fails if nothing
        // was started.
        val opened = AppHost.settle(10_000)!!
        val page = open(opened, SubscribePageActivity::class.java)
        // The page config keeps the route that was originally requested.
        assertEquals("/other/mystory", (opened.getSerializableExtra("subscribe_page_config") as SubscribeData).pageTo)
        val skus = page.findViewById<RecyclerView>(R.id.subscribe_page_skus)
        assertEquals(2, skus.adapter!!.itemCount)
        val yearly = skus.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Yearly", yearly.findViewById<TextView>(R.id.subscribe_page_sku_title).text.toString())
        // Position 1 of the two SKUs is the yearly one, and it starts selected.
        assertTrue("the strategy's default SKU is selected", yearly.isSelected)

        assertTrue(TouchKit.tap(page.findViewById<View>(R.id.subscribe_page_buy)))
        assertEquals("Purchases are not available right now", ShadowToast.getTextOfLatestToast())
        assertFalse(PurchaseManager.isSubscribed(false))
        // A failed purchase leaves the page open and the user unsubscribed.
        assertFalse(page.isFinishing)

        assertTrue(TouchKit.tap(page.findViewById<View>(R.id.subscribe_page_close)))
        // Only the close button finishes the page.
        assertTrue(page.isFinishing)
    }
}
