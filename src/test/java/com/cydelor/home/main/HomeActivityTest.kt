/*
 * Robolectric tests of the home screen on a fixed 360x640 dp xhdpi screen. They cover the
 * catalogue tabs and banner, the title buttons, the banner and event-bus routes, the running-task
 * card, push intents, the order of pop-ups and the group pager. Most tests go through home(),
 * which starts the local host, builds HomeActivity and polls with waitUntil until the pager holds
 * 3 groups and the banner is visible. Each tap is then checked through next(), which reads the
 * activity the app started within 3 s. Two pieces of state are shared across tests:
 * ComponentAutoEffectJob's task info and the event bus.
 */
package com.cydelor.home.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.ViewIds
import com.cydelor.base.adapter.TemplateListAdapter
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.component.TaskInfo
import com.cydelor.base.component.TaskState
import com.cydelor.base.view.banner.HomeBannerDialog
import com.cydelor.home.R
import com.cydelor.home.databinding.ProgressBinding
import com.cydelor.home.main.adapter.GroupPagerAdapter
import com.cydelor.home.main.giftbox.GiftBoxListener
import com.cydelor.home.main.giftbox.GiftBoxRewardDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import touch.TouchKit
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeActivityTest {
    /**
     * This is a getter, so the application is fetched again on every use instead of being held
     * from one test's setup.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The binding is looked up on the first child of the content view. The !! fails if that layout
     * was not inflated through data binding.
     */
    private fun binding(home: HomeActivity): ProgressBinding =
        androidx.databinding.DataBindingUtil.getBinding(home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /**
     * The loop advances the main looper's clock 100 ms per round and sleeps 20 ms of real time so
     * background threads can progress. The time limit counts real milliseconds. The final
     * assertion makes a timeout fail the test instead of returning quietly.
     */
    private fun waitUntil(ms: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** Home opened as [intent] asks (by default as the splash opens it), its catalogue and banner loaded. */
    private fun home(intent: Intent = Intent().putExtra("open_from", "splash")): HomeActivity {
        AppHost.startServer()
        AppHost.online()
        // setClass changes the intent passed in, so a caller's intent object is retargeted to
        // HomeActivity.
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent.setClass(app, HomeActivity::class.java)).setup().get()
        waitUntil { binding(home).titleBinding.pager.adapter!!.itemCount == 3 && binding(home).titleBinding.banner.visibility == View.VISIBLE }
        return home
    }

    /**
     * The view tree is walked depth first in child order, and every ImageView is collected,
     * including nested ones.
     */
    private fun images(view: View): List<ImageView> = when (view) {
        is ImageView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { images(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun next(): Intent? = AppHost.settle(3000)

    @Test
    fun homeShowsTheCataloguesGroupsAndBannerAndATemplateOpensItsDetail() {
        // From the launcher as the app starts: tabs from the local server's catalogue (a per-language show name
        // read in the device's language), the banner, and a template of the first tab opening the detail page
        AppHost.startServer()
        AppHost.online()
        // The app is started as from the launcher, and the last activity in the started chain is
        // expected to be home.
        val home = AppHost.run().last().activity as HomeActivity
        val content = binding(home).titleBinding
        waitUntil { content.pager.adapter!!.itemCount == 3 && content.banner.visibility == View.VISIBLE }
        // Tab titles are read in tab order, so the catalogue's group order is checked as well as
        // the names.
        assertEquals(listOf("Trending", "Love", "Sale"), (0 until content.tabLayout.tabCount).map { content.tabLayout.getTabAt(it)!!.text.toString() })

        val grid = home.findViewById<RecyclerView>(R.id.group_list_rv)
        // The grid is filled asynchronously, so the test waits for a laid-out child before tapping
        // the first one.
        waitUntil { grid.childCount > 0 }
        assertTrue(TouchKit.tap(grid.getChildAt(0)))
        assertEquals("com.cydelor.home.detail.DetailVerticalAct", next()!!.component!!.className)
    }

    @Test
    fun theTitleRowOpensSettingsMyVideosAndTheSubscribePage() {
        val title = binding(home(Intent())).contentBinding
        assertTrue(TouchKit.tap(title.leftImage))
        assertEquals("com.cydelor.other.setting.SettingActivity", next()!!.component!!.className)
        assertTrue(TouchKit.tap(title.centerImage))
        val story = next()!!
        assertEquals("com.cydelor.other.story.MyStoryActivity", story.component!!.className)
        assertEquals("main", story.getStringExtra("open_from"))
        assertTrue(TouchKit.tap(title.rightImage))
        val subscribe = next()!!
        assertEquals("com.cydelor.other.subscribe.VibeSubscribeActivity", subscribe.component!!.className)
        assertEquals("main", subscribe.getStringExtra("open_from"))
    }

    @Test
    fun theBannersPromotionAndTheDiversionEventOpenTheirPages() {
        // The promotion banner opens the promotion page on its group; the partner-app diversion, posted by the
        // banner and the lists, opens the partner-app page
        val home = home(Intent())
        val banner = binding(home).titleBinding.banner
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The tag is cast to a nullable String, so images without a URL tag give null and are
        // skipped. The first image whose URL ends in /b1.png is tapped.
        assertTrue(TouchKit.tap(images(banner).first { (it.getTag(ViewIds.bannerUrlTag) as String?)?.endsWith("/b1.png") == true }))
        val promotion = next()!!
        assertEquals("com.cydelor.home.promotion.BeatSalesPromotionActivity", promotion.component!!.className)
        // The promotion page must receive the banner's group with id 50.
        assertEquals(50, promotion.getParcelableExtra<TemplateGroup>("intent_extra_key_promotion")!!.id)

        // The diversion is posted straight on the bus key rather than through a tap, and home
        // alone must react by opening the partner-app page.
        LiveEventBus.get<String>("home_list_to_filmora_diversion").post("toFilmora")
        assertEquals("com.cydelor.other.diversion.FilmoraGoActivity", next()!!.component!!.className)
    }

    @Test
    fun theTaskCardShowsARunningEffectTaskAndGoesBackIntoIt() {
        val task = TaskInfo(TemplateItem(resId = 7, resShowName = "Glow", chargeLevel = "1", groupName = "trending"), arrayListOf(), TaskState.Running)
        // The task is set before home is built, so the card is already visible on creation.
        ComponentAutoEffectJob.setTaskInfo(task)
        try {
            val card = binding(home(Intent())).topLayout
            assertEquals(View.VISIBLE, card.visibility)
            assertTrue(TouchKit.tap(card))
            val page = next()!!
            assertEquals("com.lanbetec.preload.ComponentTaskActivity", page.component!!.className)
            assertEquals(7, page.getParcelableExtra<TemplateItem>("key_mv_entry_info")!!.resId)
        } finally {
            // The task info is shared static state. Resetting it to Idle keeps later tests from
            // seeing a running task, even when an assertion above fails.
            task.setState(TaskState.Idle)
        }
    }

    @Test
    fun aPushsWebUrlKeyOpensTheWebPage() {
        AppHost.startServer()
        // This test neither calls online() nor waits for the catalogue. The next() call that
        // follows takes whatever start-up launched, so the later next() sees only the push's page.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        next()
        // newIntent delivers the extras as a new intent to the already running home.
        home.newIntent(Intent(app, HomeActivity::class.java).putExtra("actiontype", "2").putExtra("weburl", "https://example.org/sale"))
        val web = next()!!
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Uri.parse("https://example.org/sale"), web.data)
    }

    @Test
    fun popUpsComeInOrderPrivacyThenTheGroupsActivityThenTheGiftBox() {
        val home = home()
        val privacy = ShadowDialog.getLatestDialog()
        assertTrue(privacy.isShowing)
        // While the privacy dialog is up, the groups-activity dialog must not have been added yet.
        assertNull(home.supportFragmentManager.findFragmentByTag("home_banner_dialog"))

        assertTrue(TouchKit.tap(privacy.findViewById<View>(ViewIds.agreeButton)))
        // Idling after the agree tap lets home post the next pop-up.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = home.supportFragmentManager.findFragmentByTag("home_banner_dialog") as HomeBannerDialog
        assertEquals(50, activity.requireArguments().getParcelable<TemplateGroup>("banner_data")!!.id)
        // The gift box must not appear while the groups-activity dialog is open.
        assertTrue(ShadowDialog.getLatestDialog() !is GiftBoxRewardDialog)

        activity.dismiss()
        // Only after the groups-activity dialog is dismissed and the looper runs does the gift box
        // show.
        shadowOf(Looper.getMainLooper()).idle()
        val gift = ShadowDialog.getLatestDialog()
        assertTrue(gift is GiftBoxRewardDialog && gift.isShowing)
    }

    @Test
    fun aPageBoundBeforeTheOthersIsTheOneItsTabPlays() {
        // as when home opens on its third tab: that page's holder is the first one made and bound
        val pager = GroupPagerAdapter(object : GroupPagerAdapter.GroupPagerListener {
            override fun canRecycle() = true
        }, false, { _, _, _ -> }) {}
        pager.setGroups(MutableList(3) { TemplateGroup(id = it + 1) })
        // One holder is made and bound to position 2 before any other position exists, as when
        // home opens on its third tab.
        val third = pager.onCreateViewHolder(FrameLayout(app), 0).also { pager.onBindViewHolder(it, 2) }
        pager.selectTab(2)
        // The list shown by the selected tab must be marked as shown even though no other page was
        // bound first.
        assertTrue((third.recyclerView.adapter as TemplateListAdapter).pageShowed)
    }

    @Test
    fun theGiftBoxTellsItsListenerWhenItIsDismissed() {
        val home = home(Intent())
        var dismissed = false
        val dialog = GiftBoxRewardDialog(home, object : GiftBoxListener {
            override fun onDismiss() {
                dismissed = true
            }

            override fun onTemplateUse(item: TemplateItem) {}
        })
        dialog.show()
        dialog.dismiss()
        assertTrue(dismissed)
    }
}
