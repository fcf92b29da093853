package com.cydelor.home.detail

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class DetailVerticalActTest {

    private fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    private fun useOnDetail(templates: List<TemplateItem>, index: Int): Intent {
        AppHost.startServer()
        online()
        TemplateListManager.setDetailList(templates, index)
        val detail = Robolectric.buildActivity(DetailVerticalAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        detail.findViewById<View>(R.id.detailUseButton).performClick()
        return AppHost.settle(3000)!!
    }

    @Test
    fun aTemplateOpensItsDetailAndUseGoesOnToTheGallery() {
        val templates = listOf(
            TemplateItem(resId = 11, resShowName = "Beach", chargeLevel = "1", groupName = "summer"),
            TemplateItem(resId = 12, resShowName = "Party", chargeLevel = "1", groupName = "summer"),
        )
        val gallery = useOnDetail(templates, 1)

        assertEquals("com.lanbetec.GallerySingleActivity", gallery.component!!.className)
        assertEquals(12, gallery.extras!!.getParcelable<TemplateItem>("key_gallery_template")!!.resId)
    }

    @Test
    fun aVipTemplateAsksAnUnpaidUserToSubscribeFirst() {
        val vip = TemplateItem(resId = 21, resShowName = "Gold", chargeLevel = "5", groupName = "summer")
        val next = useOnDetail(listOf(vip), 0)
        assertEquals("com.cydelor.other.subscribe.VibeSubscribeActivity", next.component!!.className)
    }
}
