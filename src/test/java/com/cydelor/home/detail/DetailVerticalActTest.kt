package com.cydelor.home.detail

import android.os.Looper
import android.view.View
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.home.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class DetailVerticalActTest {

    @Test
    fun aTemplateOpensItsDetailAndUseGoesOnToTheGallery() {
        AppHost.startServer()
        val templates = listOf(
            TemplateItem(resId = 11, resShowName = "Beach", chargeLevel = "1", groupName = "summer"),
            TemplateItem(resId = 12, resShowName = "Party", chargeLevel = "1", groupName = "summer"),
        )
        TemplateListManager.setDetailList(templates, 1)
        val detail = Robolectric.buildActivity(DetailVerticalAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        detail.findViewById<View>(R.id.detailUseButton).performClick()
        val gallery = AppHost.settle(3000)!!

        assertEquals("com.lanbetec.GallerySingleActivity", gallery.component!!.className)
        assertEquals(12, gallery.extras!!.getParcelable<TemplateItem>("key_gallery_template")!!.resId)
    }
}
