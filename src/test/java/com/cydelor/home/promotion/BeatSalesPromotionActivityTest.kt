/*
 * Robolectric tests, with native graphics, of the promotion page opened on the local server's
 * promotion-banner group. openPromotionFromItsBanner fetches the banners, picks the first one
 * whose destination is /home/promotion and starts the page on its first group. It then polls until
 * the grid has an adapter. The first test checks the downloaded top picture and the grid's
 * templates. The second test dislikes one template, posts the refresh event and checks that
 * tapping what remains hands the detail list the kept template.
 */
package com.cydelor.home.promotion

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.bean.BannerResponse
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.manager.TemplateDataManager
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.home.R
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import java.net.URL
import java.time.Duration
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import touch.TouchKit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeatSalesPromotionActivityTest {

    @Test
    fun promotionBannerOpensItsTemplatesOnThePromotionsPicturePack() {
        val (group, grid) = openPromotionFromItsBanner()
        val app = RuntimeEnvironment.getApplication()

        // The picture pack is unpacked under filesDir at promotion/<group id>/top.png.
        assertTrue(File(app.filesDir, "promotion/${group.id}/top.png").isFile)
        // The grid must list the group's templates in the group's own order.
        assertEquals(group.resourceList!!.map { it.resId }, (grid.adapter as PromotionAdapter).getTemplateList()!!.map { it.resId })
        assertEquals(2, grid.adapter!!.itemCount)
    }

    @Test
    fun aTapAfterADislikeOpensTheTappedTemplate() {
        val (group, grid) = openPromotionFromItsBanner()
        // Destructuring takes the first two ids and throws if the group has fewer than two.
        val (gone, kept) = group.resourceList!!.map { it.resId }
        // dislikeIds is shared state. The id is removed again in finally so other tests see the
        // full list.
        TemplateDataManager.dislikeIds.add(gone)
        try {
            LiveEventBus.get<Any>("event_refresh_dislike").post(Any())
            // The refresh is delivered through the looper, so 500 ms of looper time runs before
            // the count is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(1, grid.adapter!!.itemCount)
            assertTrue(TouchKit.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView))
            // With the disliked one gone, position 0 is the kept template, and the tap must seed
            // the detail list at that template's index.
            assertEquals(kept, TemplateListManager.detailList[TemplateListManager.detailIndex].resId)
        } finally {
            TemplateDataManager.dislikeIds.remove(gone)
        }
    }

    /** The local server's promotion banner's group, opened on the promotion page; returns it with the page's grid once filled. */
    private fun openPromotionFromItsBanner(): Pair<TemplateGroup, RecyclerView> {
        // start() returns the server's base URL, which is used to build the banners request.
        val server = LocalServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The app context provider is initialised before the activity is built.
        AppContextProvider.init(app)
        val banners = Gson().fromJson(URL("$server/api/banners").readText(), BannerResponse::class.java)
        val group = banners.data!!.list!!.first { it.destinationUrl == "/home/promotion" }.data.groupList!![0]

        val intent = Intent(app, BeatSalesPromotionActivity::class.java).putExtra("intent_extra_key_promotion", group)
        val activity = Robolectric.buildActivity(BeatSalesPromotionActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.listRecyclerView)
        // The wait is 20 s of real time with no assertion at the end, so a grid that never gets an
        // adapter fails on the callers' casts instead.
        val end = System.currentTimeMillis() + 20_000
        while (grid.adapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return group to grid
    }
}
