package com.selvedex.subscribe

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.other.ViewIds as SettingViewIds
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
import org.robolectric.shadows.ShadowToast
import videomaker.music.mv.AppHost
import videomaker.music.mv.R

/**
 * J15: the local server's strategy names "My videos" opened from the settings; the row opens the
 * strategy's subscribe page in its place, with the strategy's SKUs; buying goes to Play Billing,
 * unavailable here (the user stays unpaid); closing goes back.
 */
@RunWith(RobolectricTestRunner::class)
class SubscribePageActivityTest {

    @Test
    fun aRouteTheStrategyNamesOpensTheSubscribePage() {
        AppHost.startServer()
        AppHost.online()
        var loaded: String? = null
        SubscribeStrategyCenter.instance.requestStrategy(RuntimeEnvironment.getApplication(), object : SubscribeCallback {
            override fun onSuccess() { loaded = "ok" }
            override fun onError(error: String) { loaded = error }
        })
        val end = System.currentTimeMillis() + 20_000
        while (loaded == null && System.currentTimeMillis() < end) AppHost.settle(100)
        assertEquals("ok", loaded)

        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(SettingViewIds.rlMyVideo).performClick()
        val opened = AppHost.settle(10_000)!!
        assertEquals(SubscribePageActivity::class.java.name, opened.component?.className)
        val config = opened.getSerializableExtra("subscribe_page_config") as SubscribeData
        assertEquals("/other/mystory", config.pageTo)

        val page = Robolectric.buildActivity(SubscribePageActivity::class.java, opened).setup().get()
        val skus = page.findViewById<RecyclerView>(R.id.subscribe_page_skus)
        assertEquals(2, skus.adapter!!.itemCount)
        val yearly = skus.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Yearly", yearly.findViewById<TextView>(R.id.subscribe_page_sku_title).text.toString())
        assertTrue("the strategy's default SKU is selected", yearly.isSelected)

        page.findViewById<View>(R.id.subscribe_page_buy).performClick()
        assertEquals("Purchases are not available right now", ShadowToast.getTextOfLatestToast())
        assertFalse(PurchaseManager.isSubscribed(false))
        assertFalse(page.isFinishing)

        page.findViewById<View>(R.id.subscribe_page_close).performClick()
        assertTrue(page.isFinishing)
    }
}
