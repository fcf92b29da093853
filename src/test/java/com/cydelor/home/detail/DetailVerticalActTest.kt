package com.cydelor.home.detail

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

    @Test
    fun aTemplateOpensItsDetailAndUseGoesOnToTheGallery() {
        AppHost.startServer()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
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
