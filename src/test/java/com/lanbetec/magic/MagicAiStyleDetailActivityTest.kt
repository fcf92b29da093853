package com.lanbetec.magic

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cydelor.base.AppSpUtils
import com.cydelor.base.bean.RoopImageData
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.gallery.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import touch.TouchKit
import videomaker.music.mv.AppHost

/** The style detail opened with a style index past the gender's list shows its last style, and goes on. */
@RunWith(RobolectricTestRunner::class)
class MagicAiStyleDetailActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppHost.startServer()
        }
    }

    @Test
    fun anUnknownStyleIndexShowsTheLastStyle() {
        val crashes = mutableListOf<Throwable>()
        // an exception no code catches ends the app (the coroutine of the cache read ends on a worker thread)
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // the style list's request caches gender 0's two styles, where the detail reads them
        var cached = false
        ServerRequestManager.instance.loadAigcStyleDataViaServer(RuntimeEnvironment.getApplication(), 0, null) { cached = true }
        val end = System.currentTimeMillis() + 20_000
        while (!cached && System.currentTimeMillis() < end) AppHost.settle(200)

        val detail = Robolectric.buildActivity(
            MagicAiStyleDetailActivity::class.java,
            Intent().putExtra("intent_magic_style_gender", 0).putExtra("intent_magic_style_item_pos", 5)
        ).setup().get()
        val title = detail.findViewById<TextView>(R.id.tv_style_group_name)
        while (title.text.isEmpty() && System.currentTimeMillis() < end) AppHost.settle(200)
        AppHost.settle(1000)

        assertTrue(crashes.toString(), crashes.isEmpty())
        assertEquals(1, detail.findViewById<ViewPager2>(R.id.vp_detail_list).currentItem)
        assertEquals("Blue Hour", title.text.toString())
    }

    @Test
    fun theTappedPhotoGoesToThePortraitTasks() {
        // two photos added on earlier visits, kept as the page saves them
        val photos = AppHost.photos(Color.rgb(224, 172, 138), Color.rgb(120, 90, 70)).map { it.absolutePath }
        AppSpUtils.setJsonSaveRoopImages(Gson().toJson(RoopImageData(ArrayList(photos))))
        var cached = false
        ServerRequestManager.instance.loadAigcStyleDataViaServer(RuntimeEnvironment.getApplication(), 0, null) { cached = true }
        AppHost.waitFor("styles cached") { cached }

        val detail = Robolectric.buildActivity(
            MagicAiStyleDetailActivity::class.java, Intent().putExtra("intent_magic_style_gender", 0)
        ).setup().get()
        val title = detail.findViewById<TextView>(R.id.tv_style_group_name)
        AppHost.waitFor("style title") { title.text.isNotEmpty() }
        val images = detail.findViewById<RecyclerView>(R.id.rv_image)
        AppHost.waitFor("the photos") { images.findViewHolderForAdapterPosition(1) != null }
        assertTrue(TouchKit.tap(images.findViewHolderForAdapterPosition(1)!!.itemView))
        assertTrue(TouchKit.tap(detail.findViewById(R.id.layout_unlock_ad)))

        // no ad fills: the free try goes on with the tapped photo
        val tasksIntent = AppHost.settle(15_000)!!
        assertEquals(photos[1], tasksIntent.getStringExtra("imagePath"))
    }
}
