/*
 * Loads HomeBannerView's banners from LocalServer and checks both what the view shows and where a
 * banner leads. The view starts GONE, is told to load with loadBanners and reports through
 * ReqCallBack, and the test pumps the main looper until either callback fires. It then reaches the
 * Banner's inner ViewPager2, finds the images by the URL tag the view sets on them, and taps the
 * clean-up banner, whose launch AppHost.settle captures.
 */
package com.cydelor.base.view.banner

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.cydelor.base.ViewIds
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.other.clean.FileScanActivity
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
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class HomeBannerViewTest {

    /**
     * Collects every ImageView under a view, depth first, so banner images can be found however
     * the pages nest them.
     */
    private fun images(group: View): List<ImageView> = when (group) {
        is ImageView -> listOf(group)
        is ViewGroup -> (0 until group.childCount).flatMap { images(group.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeBannerShowsTheServersBanners() {
        LocalServer.start()
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.init(app)
        AppHost.online()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = HomeBannerView(activity)
        // A fixed height of 400 px gives the pager a real size to lay out its pages.
        activity.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400))
        // Before any load, the view stays hidden.
        assertEquals(View.GONE, view.visibility)

        var loaded = false
        var failed = false
        view.setReqCallBack(object : HomeBannerView.ReqCallBack {
            override fun onLoaded() {
                loaded = true
            }

            override fun onError() {
                failed = true
            }
        })
        view.loadBanners()
        val end = System.currentTimeMillis() + 10_000
        // The loop stops on either callback, so a failure shows up as loaded still being false.
        while (!loaded && !failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }

        assertTrue(loaded)
        assertEquals(View.VISIBLE, view.visibility)
        // The Banner's first child is the ViewPager2 that holds the pages.
        val pager = view.findViewById<Banner<*, *>>(ViewIds.banner).getChildAt(0) as ViewPager2
        // three banners, looping: a copy of each end around them
        assertEquals(5, pager.adapter!!.itemCount)
        // One more looper pass lets the pager bind its pages, so their image tags are set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val urls = images(pager).mapNotNull { it.getTag(ViewIds.bannerUrlTag) as String? }
        // The message lists the tags that were found, so a miss shows what was actually bound.
        assertTrue(urls.toString(), urls.any { it.endsWith("/files/banners/b1.png") })

        // The clean-up banner's destination is the scan screen's route.
        pager.setCurrentItem(3, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        images(pager).first { (it.getTag(ViewIds.bannerUrlTag) as String?)?.endsWith("/files/banners/b3.png") == true }.performClick()
        // settle waits up to 3000 ms for the started intent, whose component must be the scan
        // screen.
        assertEquals(FileScanActivity::class.java.name, AppHost.settle(3000)?.component?.className)
    }
}
