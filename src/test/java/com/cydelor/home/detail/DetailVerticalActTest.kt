/*
 * Robolectric tests that open the template detail page on a seeded list, tap one of its views and
 * check which screen the app starts next and with what extras. Every test goes through
 * tapOnDetail. It starts the local host and marks it online, then seeds the list and index before
 * the activity is built. It idles the main looper so posted work runs before the tap, and it
 * returns whatever AppHost.settle reports within the given wait. The tests cover four cases: a
 * free template going to the gallery, a VIP template going to subscribe, a paid template that
 * waits out the reward ad, and the designer head.
 */
package com.cydelor.home.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import com.cydelor.base.bean.DesignerBean
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import touch.TouchKit
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class DetailVerticalActTest {

    /** Opens the detail page on templates[index], taps the view viewId and returns the screen it starts. */
    private fun tapOnDetail(templates: List<TemplateItem>, index: Int, viewId: Int = R.id.detailUseButton, settleMs: Long = 3000): Intent? {
        AppHost.startServer()
        AppHost.online()
        // The list and index are set before the activity is built, so the page is set up on them.
        TemplateListManager.setDetailList(templates, index)
        val detail = Robolectric.buildActivity(DetailVerticalAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The test fails here if the tap is not reported as handled, for example when the view is
        // missing or not shown.
        assertTrue(TouchKit.tap(detail.findViewById<View>(viewId)))
        return AppHost.settle(settleMs)
    }

    @Test
    fun aTemplateOpensItsDetailAndUseGoesOnToTheGallery() {
        val templates = listOf(
            TemplateItem(resId = 11, resShowName = "Beach", chargeLevel = "1", groupName = "summer"),
            TemplateItem(resId = 12, resShowName = "Party", chargeLevel = "1", groupName = "summer"),
        )
        // Index 1 picks the second item, so the gallery must receive resId 12 rather than 11.
        val gallery = tapOnDetail(templates, 1)!!

        assertEquals("com.lanbetec.GallerySingleActivity", gallery.component!!.className)
        assertEquals(12, gallery.extras!!.getParcelable<TemplateItem>("key_gallery_template")!!.resId)
    }

    @Test
    fun aVipTemplateAsksAnUnpaidUserToSubscribeFirst() {
        val vip = TemplateItem(resId = 21, resShowName = "Gold", chargeLevel = "5", groupName = "summer")
        val next = tapOnDetail(listOf(vip), 0)!!
        assertEquals("com.cydelor.other.subscribe.VibeSubscribeActivity", next.component!!.className)
    }

    @Test
    fun aPaidTemplateWaitsForTheRewardAdThenGoesOnWithoutIt() {
        // The reward scene has no fill; after the 10 s wait the fallback (no interstitial either) makes the video
        val paid = TemplateItem(resId = 31, resShowName = "Neon", chargeLevel = "2", groupName = "summer")
        // At 9 s nothing has started yet. Two more seconds bring the total to 11 s, past the 10 s
        // wait, and the gallery then opens.
        assertNull(tapOnDetail(listOf(paid), 0, settleMs = 9000))
        assertEquals("com.lanbetec.GallerySingleActivity", AppHost.settle(2000)!!.component!!.className)
    }

    @Test
    fun theDesignerHeadOpensTheDesignersPage() {
        val item = TemplateItem(resId = 13, resShowName = "Dance", chargeLevel = "1", groupName = "summer")
        val page = tapOnDetail(listOf(item), 0, R.id.detailDesignerHead)!!
        assertEquals("com.cydelor.home.personal.PersonalHomeActivity", page.component!!.className)
        assertEquals(1, page.getIntExtra("intent_extra_template_id_remainder", -1))
        assertEquals("Designer 2", (page.getSerializableExtra("intent_extra_personal_info") as DesignerBean.Designer).designerName)
    }
}
