/*
 * Follows the two places that open FaceNoticeActivity. From a face-swap template's detail page,
 * the tips go on to the gallery with the template. From the AI style page, the tips are started
 * for a result, and their answer makes the style page open the album. Robolectric starts no screen
 * by itself, so each started intent is taken from AppHost.settle and built by hand.
 */
package com.lanbetec.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.cydelor.base.album.AlbumLauncher
import com.cydelor.base.bean.TemplateExtra
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.gallery.R
import com.cydelor.home.detail.DetailVerticalAct
import com.lanbetec.GallerySingleActivity
import com.lanbetec.magic.MagicAiStyleDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import touch.TouchKit
import videomaker.music.mv.AppHost

/** The face-photo tips screen, where the app opens it, goes on to the gallery. */
@RunWith(RobolectricTestRunner::class)
class FaceNoticeActivityTest {

    @Before
    fun setUp() {
        AppHost.startServer()
        AppHost.online()
    }

    @Test
    fun anAiFaceTemplateGoesThroughTheTipsToTheGallery() {
        // A one-photo face-swap template; the detail page shows it because it is the only item in
        // the list set below, at index 0.
        val faceSwap = TemplateItem(resId = 7, resShowName = "Swap", chargeLevel = "1", groupName = "faces").apply {
            extraObject = TemplateExtra(
                "9:16", "7", 1, null, 103, null, "project", "model", "template",
                null, null, null, null, null, false, null
            )
        }
        TemplateListManager.setDetailList(listOf(faceSwap), 0)
        val detail = Robolectric.buildActivity(DetailVerticalAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The use button starts the tips screen; its intent is read back and built into an
        // activity.
        assertTrue(TouchKit.tap(detail.findViewById<View>(com.cydelor.home.R.id.detailUseButton)))

        val tipsIntent = AppHost.settle(3000)!!
        assertEquals(FaceNoticeActivity::class.java.name, tipsIntent.component?.className)
        val tips = Robolectric.buildActivity(FaceNoticeActivity::class.java, tipsIntent).setup().get()
        assertTrue(TouchKit.tap(tips.findViewById<View>(R.id.text_view)))

        val gallery = AppHost.settle(5000)!!
        assertEquals(GallerySingleActivity::class.java.name, gallery.component?.className)
        // The gallery is handed the template itself, matched by its resId.
        assertEquals(7, gallery.getParcelableExtra<TemplateItem>("key_gallery_template")!!.resId)
        assertTrue(tips.isFinishing)
    }

    @Test
    fun theAigcTipsAnswerTheirRequestAndTheStylePageOpensTheAlbum() {
        val style = Robolectric.buildActivity(MagicAiStyleDetailActivity::class.java).setup().get()
        assertTrue(TouchKit.tap(style.findViewById<View>(R.id.iv_new_image)))

        // settleForResult gives the intent and the request code that the style page started for a
        // result.
        val started = AppHost.settleForResult(style, 3000)!!
        assertEquals(FaceNoticeActivity::class.java.name, started.intent.component?.className)
        assertEquals(100, started.requestCode)
        val tips = Robolectric.buildActivity(FaceNoticeActivity::class.java, started.intent).setup().get()
        // Tapping the title answers the request and finishes the tips with RESULT_FIRST_USER.
        assertTrue(TouchKit.tap(tips.findViewById<View>(R.id.title_view)))

        assertTrue(tips.isFinishing)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(tips).resultCode)
        // The tips' result is delivered to the style page by hand, with the same intent it was
        // started with.
        shadowOf(style).receiveResult(started.intent, shadowOf(tips).resultCode, shadowOf(tips).resultIntent)
        val album = AppHost.settleForResult(style, 3000)!!
        assertEquals(GallerySingleActivity::class.java.name, album.intent.component?.className)
        assertEquals(100, album.requestCode)
        // The album is opened in replace mode, under the same request code of 100.
        assertTrue(album.intent.getBooleanExtra(AlbumLauncher.KEY_REPLACE, false))
    }
}
