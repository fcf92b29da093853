/*
 * Runs the home screen's start-up sequence and keeps its views in step with shared managers.
 * onCreate wires the views, then waits for two events in either order: the privacy step (immediate
 * unless opened from the splash) and the first group list, from the network or, after an error,
 * the cache. Each event sets its flag and calls showQueuedDialogs, and only the later one gets
 * past its guard, so the pop-ups run once. onResume and onPause start and stop playback and the
 * AI-face progress listener, which keeps the task card current while the screen is visible.
 */
package com.cydelor.home.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.bean.UpdateVersionBean
import com.cydelor.base.billing.Starter
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.dialog.PriorityDialogManager
import com.cydelor.base.manager.FeatureManager
import com.cydelor.base.manager.PageFlowManager
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.base.manager.TemplateSourceManager
import com.cydelor.base.util.LocaleTextUtil
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.aiface.AiFaceNavigator
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.banner.HomeBannerDialog
import com.cydelor.common.push.pushCore.FireBaseAction
import com.cydelor.common.utils.LogUtil
import com.cydelor.home.LayoutIds
import com.cydelor.home.databinding.ProgressBinding
import com.cydelor.home.main.adapter.GroupPagerAdapter
import com.cydelor.home.main.giftbox.GiftBoxListener
import com.cydelor.home.main.giftbox.GiftBoxRewardDialog
import com.cydelor.home.main.view.UpgradeDialog

/**
 * The landing screen (/home/main), on the home module's bindings (ProgressBinding of home_activity_home): the title
 * row (Settings, My videos, the subscribe page), the banner, the template groups of the server's catalogue in tabs
 * (GroupPagerAdapter; a template opens its detail), the card of a running background task, and the start's pop-ups.
 */
@Route(path = "/home/main")
class HomeActivity : BaseEditActivity(), Starter {
    /**
     * Both bindings come from this one layout; the code below uses contentBinding for the title
     * row and titleBinding for the pager, tabs and banner.
     */
    private lateinit var binding: ProgressBinding
    private lateinit var pagerAdapter: GroupPagerAdapter
    /**
     * Set by onPrivacyDone; one of the two conditions showQueuedDialogs waits for.
     */
    private var privacyDone = false
    /**
     * Set once groups have reached the pager; the other condition for the pop-ups.
     */
    private var groupsReady = false
    /**
     * Guards the pop-up sequence so a second showGroups call, or the privacy step finishing after
     * the groups, cannot run it again.
     */
    private var dialogsShown = false

    /**
     * The route path doubles as the tag reported to the base activity.
     */
    override fun getTag(): String = "/home/main"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.home_activity_home)
        initTitle()
        initContent()
        initTaskCard()
        // The observer is bound to this activity's lifecycle, and any posted value routes to
        // /other/filmorago; the value itself is ignored.
        LiveEventBus.get<String>("home_list_to_filmora_diversion").observe(this, Observer {
            RouterUtils.navigate(ARouter.getInstance().build("/other/filmorago"), this)
        })
        val openFrom = intent.getStringExtra("open_from")
        // The pop-ups belong to the start; coming back from the share page shows none.
        dialogsShown = savedInstanceState != null || openFrom == "COMBINESHARE"
        if (openFrom == "splash") {
            PriorityDialogManager.getInstance().showPrivacyDialog(this) { onPrivacyDone() }
        } else {
            onPrivacyDone()
        }
        FireBaseAction.getInstance().initFireBaseNotification(this, intent)
        loadGroups()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent reads see the extras of this launch rather
        // than the first one.
        setIntent(intent)
        // Returning from the share page reuses this instance, so the tab the flow asked for is
        // applied here instead of in showGroups.
        if (intent.getStringExtra("open_from") == "COMBINESHARE") selectHomeTab()
        FireBaseAction.getInstance().onHandleIntent(this, intent)
    }

    /** Settings (from which My videos, Feedback, the language dialog and the contribution agreement run), My videos, the subscribe page. */
    private fun initTitle() {
        val title = binding.contentBinding
        // Settings is routed without an open_from extra; the other two pass "main".
        title.leftImage.setOnClickListener { open("/other/setting", null) }
        title.centerImage.setOnClickListener { open("/other/mystory", "main") }
        title.rightImage.setOnClickListener { open("/other/subscribe", "main") }
    }

    private fun open(path: String, openFrom: String?) {
        val postcard = ARouter.getInstance().build(path)
        // A null openFrom adds no extra at all, rather than an empty one.
        openFrom?.let { postcard.withString("open_from", it) }
        RouterUtils.navigate(postcard, this)
    }

    private fun initContent() {
        val content = binding.titleBinding
        pagerAdapter = GroupPagerAdapter(object : GroupPagerAdapter.GroupPagerListener {
            override fun canRecycle(): Boolean = !isFinishing
        }, false, { groupIndex, itemPosition, item ->
            LogUtil.logD(TAG, "template ${item.resId} of group $groupIndex at $itemPosition")
            // the grid leaves out the group's activity entries (resTypeId 121)
            val shown = pagerAdapter.getGroups()[groupIndex].resourceList.orEmpty().filter { it.resTypeId != 121 }
            // The position is looked up in the filtered list, so it matches the grid: with
            // resources [A(121), B, C], tapping C opens the detail of [B, C] at 1; an item not
            // found gives -1, raised to 0.
            openDetail(shown, shown.indexOf(item).coerceAtLeast(0))
        }) { atTop -> if (atTop) content.appBar.setExpanded(true, true) }
        content.pager.adapter = pagerAdapter
        TabLayoutMediator(content.tabLayout, content.pager) { tab, position ->
            tab.text = LocaleTextUtil.getLocalizedText(pagerAdapter.getGroups().getOrNull(position)?.showName)
        }.attach()
        content.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            // Tapping the tab that is already selected scrolls its page to the top instead of
            // switching.
            override fun onTabReselected(tab: TabLayout.Tab) = pagerAdapter.scrollToTop(tab.position)
        })
        content.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The adapter is told of every page change, so it can update the selected page's
                // state and top-of-list flag.
                pagerAdapter.selectTab(position)
                pagerAdapter.notifyTopState(position)
            }
        })
        val banner = content.banner
        // The banner follows the activity's lifecycle as an observer.
        lifecycle.addObserver(banner)
        // An offset of 0 means the app bar is fully open; any scroll away marks the banner as
        // collapsed.
        content.appBar.addOnOffsetChangedListener { _, offset -> banner.setAppBarisExpand(offset == 0) }
        banner.loadBanners()
    }

    private fun openDetail(list: List<TemplateItem>, position: Int) {
        // The list and start position travel through TemplateListManager; the route itself carries
        // only open_from.
        TemplateListManager.setDetailList(list, position)
        RouterUtils.navigate(ARouter.getInstance().build("/home/detail").withString("open_from", "home"), this)
    }

    private fun loadGroups() {
        val source = TemplateSourceManager.instance
        source.setAppContext(this)
        // On error the cached list is shown instead, so the tabs still fill without the network;
        // the success result is posted to the UI thread.
        source.requestTemplateGroupList(applicationContext, { msg ->
            LogUtil.logE(TAG, "template list: $msg")
            source.getCachedGroupBeanList(applicationContext, { showGroups(it) }, null)
        }) { groups -> runOnUiThread { showGroups(groups) } }
    }

    private fun showGroups(groups: List<TemplateGroup>) {
        // Results can arrive after the screen closes; they are dropped then.
        if (isFinishing || isDestroyed) return
        TemplateSourceManager.instance.updateChargeableTemplates(groups.toMutableList())
        pagerAdapter.setGroups(groups.toMutableList())
        // Applies a pending tab request now that the pager has pages.
        selectHomeTab()
        groupsReady = true
        showQueuedDialogs()
    }

    /** The tab a page that leads home asked for (PageFlowManager), once. */
    private fun selectHomeTab() {
        val tab = PageFlowManager.getHomeTab()
        // 0 is both the default and the reset value, so it means no request; an index not below
        // itemCount stays stored for a later call, such as the one after the groups arrive.
        if (tab > 0 && tab < pagerAdapter.itemCount) {
            binding.titleBinding.pager.setCurrentItem(tab, false)
            // Cleared after use so the tab is forced only once.
            PageFlowManager.setHomeTab(0)
        }
    }

    private fun onPrivacyDone() {
        privacyDone = true
        showQueuedDialogs()
    }

    /**
     * After the privacy consent and the catalogue: the queue takes the three pop-ups and gives the first by priority;
     * one with nothing to show has priority 0. The gift box is the pending step after the first one is dismissed.
     */
    private fun showQueuedDialogs() {
        if (!privacyDone || !groupsReady || dialogsShown) return
        dialogsShown = true
        val manager = PriorityDialogManager.getInstance()
        // No request of the app fetches UpdateVersionBean, so the upgrade pop-up has no data and stays unshown.
        val upgrade: UpdateVersionBean? = null
        // The banner pop-up takes the first group that has a detail image and whose first resource
        // routes to the promotion page.
        val activityGroup = pagerAdapter.getGroups().firstOrNull {
            !it.detailImgUrl.isNullOrEmpty() && it.resourceList?.firstOrNull()?.router == "/home/promotion"
        }
        val gift = TemplateSourceManager.instance.hotChargeableTemplate
        // Priorities 3, 2 and 1 when data exists: with an activity group and a hot template but no
        // upgrade, they are 0, 2 and 1, so the banner is given first and the gift box waits as the
        // pending step.
        manager.enqueue(DIALOG_UPGRADE, if (upgrade != null) 3 else 0, upgrade)
        manager.enqueue(DIALOG_BANNER, if (activityGroup != null) 2 else 0, activityGroup)
        manager.enqueue(DIALOG_GIFT, if (gift != null) 1 else 0, gift)
        // Nothing to poll ends the sequence with no pop-up.
        val item = manager.pollDialog() ?: return
        // When the gift itself was polled it is shown below, so it is not also set as the pending
        // step.
        if (item.type != DIALOG_GIFT && gift != null) manager.setPendingRunnable { showGiftView() }
        val dismissed = Runnable { manager.onDialogDismissed(item) }
        // The pop-up kind is chosen by the type of its data, not by item.type.
        when (val data = item.data) {
            is UpdateVersionBean -> UpgradeDialog.show(this, data.information.text, dismissed)
            is TemplateGroup -> HomeBannerDialog.newInstance(data).showBanner(supportFragmentManager, dismissed)
            is TemplateItem -> showGiftView()
        }
    }

    private fun showGiftView() {
        if (isFinishing || isDestroyed) return
        GiftBoxRewardDialog(this, object : GiftBoxListener {
            override fun onDismiss() = LogUtil.logD(TAG, "gift box dismissed")
            // Using the gift's template opens the detail page with that single template at
            // position 0.
            override fun onTemplateUse(item: TemplateItem) = openDetail(listOf(item), 0)
        }).show()
    }

    /** The card of a running effect task or AI-face task; a tap goes back into it. */
    private fun initTaskCard() {
        binding.topLayout.setOnClickListener {
            // A pending effect task takes precedence; otherwise the tap opens the AI-face flow.
            if (ComponentAutoEffectJob.isTaskPending()) FeatureManager.openTaskPage(this)
            else AiFaceNavigator.openAiFaceFromDialog(this)
        }
    }

    private fun refreshTaskCard() {
        val component = ComponentAutoEffectJob.isTaskPending()
        val aiFace = AiFaceState.isTaskUnfinished
        binding.topLayout.visibility = if (component || aiFace) View.VISIBLE else View.GONE
        // The effect task's progress wins when both tasks run; the AI-face value is truncated, so
        // 42.7 shows as "42%".
        val progress = if (component) ComponentAutoEffectJob.getProgress() else AiFaceState.progress.toInt()
        binding.subtitleText.text = "$progress%"
    }

    override fun onPause() {
        super.onPause()
        // Cleared here and set again in onResume, so progress callbacks reach the card only while
        // the screen is in front.
        AiFaceState.setCompleteListener(null)
        pagerAdapter.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        pagerAdapter.resumePlayback()
        // Rebinds the pages on return, with the current page index passed in.
        pagerAdapter.refreshAll(binding.titleBinding.pager.currentItem)
        refreshTaskCard()
        AiFaceState.setCompleteListener(object : AiFaceState.StateListener {
            // The listener's callbacks are posted to the UI thread because they touch views.
            override fun onComplete() = runOnUiThread { refreshTaskCard() }
            override fun onUpdateProgress(progress: Float) = runOnUiThread { refreshTaskCard() }
        })
    }

    private companion object {
        const val TAG = "HomeActivity"
        /**
         * Type ids compared with item.type; they are separate from the priorities passed to
         * enqueue.
         */
        const val DIALOG_UPGRADE = 1
        const val DIALOG_BANNER = 2
        const val DIALOG_GIFT = 3
    }
}
