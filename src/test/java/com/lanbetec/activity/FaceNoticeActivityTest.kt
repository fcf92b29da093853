package com.lanbetec.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.bean.TemplateItem
import com.cydelor.gallery.R
import com.lanbetec.GallerySingleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import videomaker.music.mv.AppHost

/** J9: the face-photo tips screen, opened by its route with a template, goes on to the gallery for that template. */
@RunWith(RobolectricTestRunner::class)
class FaceNoticeActivityTest {

    @Test
    fun theTipsButtonOpensTheGalleryForTheTemplate() {
        ARouter.getInstance().build("/gallery/facenotice")
            .withParcelable("key_mv_entry_info", TemplateItem(resId = 7))
            .navigation(RuntimeEnvironment.getApplication())
        val tipsIntent = AppHost.settle(5000)!!
        assertEquals(FaceNoticeActivity::class.java.name, tipsIntent.component?.className)
        val tips = Robolectric.buildActivity(FaceNoticeActivity::class.java, tipsIntent).setup().get()

        tips.findViewById<View>(R.id.text_view).performClick()

        val gallery = AppHost.settle(5000)!!
        assertEquals(GallerySingleActivity::class.java.name, gallery.component?.className)
        assertEquals(7, gallery.getParcelableExtra<TemplateItem>("key_gallery_template")!!.resId)
        assertTrue(tips.isFinishing)
    }
}
