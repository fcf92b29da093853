/*
 * Shows a promotion page for a template group passed in the launching intent: it downloads the
 * group's images into a folder, paints the header, background, footer and social images from that
 * folder, and lists the group's templates in a two-column grid. requestPromotionDetails drives the
 * flow, and its download callback launches into the main-thread scope to show either the content
 * or the retry layout. The grid is attached only after the three ImageViews loaded through
 * loadImageInto have been laid out with a nonzero size. Tapping a template stores a pendingAction
 * that opens the detail screen. That action runs at once for VIP users or when no ad is ready, and
 * otherwise after the interstitial closes or fails to show.
 */
package com.cydelor.home.promotion

import android.app.Dialog
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.CountryStore
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.glide.GlideAppHelper
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.base.util.LinkUtils
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.LoadingDialogUtil
import com.cydelor.base.view.banner.BannerDataManager
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.RepeatClickGuard
import com.cydelor.home.R
import com.cydelor.home.databinding.AbstractListBinding
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The route path is the same string that getTag returns.
 */
@Route(path = "/home/promotion")
class BeatSalesPromotionActivity : BaseEditActivity(), View.OnClickListener, Starter {
    /**
     * Set once in onCreate from the intent extra. When it is null, requestPromotionDetails shows
     * the error layout, and retry only repeats that.
     */
    private var templateGroup: TemplateGroup? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var networkErrorLayout: View
    private lateinit var promotionLayout: View
    private var loadingDialog: Dialog? = null
    private var adapter: PromotionAdapter? = null
    /**
     * Counts the layouts still awaited before the grid is set up; 3 matches the header, footer and
     * social images passed to loadImageInto.
     */
    private var pendingLayoutCount = 3

    /**
     * Recreated on every request, so a retry gets a new downloader that shares the same scope.
     */
    private var picDownloader: BeatPromotionPicDownload? = null
    /**
     * MainScope dispatches on the main thread, so download callbacks launch into it before
     * touching views. It is cancelled in onDestroy.
     */
    private val coroutineScope = MainScope()
    private lateinit var binding: AbstractListBinding
    private var dislikeObserver: Observer<Any>? = null

    /**
     * Holds the navigation for the last tapped template. The ad listener runs it, so it must be
     * assigned before an ad is shown.
     */
    private var pendingAction: Runnable? = null

    private val adListener = object : AdStatusHandler() {
        override fun onRewarded() {}
        override fun onShown() {
            EventReporter.trackEvent("ad_template_preview_int_show")
            EventReporter.trackAdjustAdShow()
            EventReporter.trackAdjustInterstitialShow()
        }

        // A failed or closed ad still goes on to the detail screen, so the ad never blocks
        // navigation.
        override fun onShowFailed() {
            pendingAction?.run()
        }

        override fun onClosed() {
            pendingAction?.run()
        }
    }

    // The grid is set up once the promotion images have been laid out
    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Only layouts with a positive width or height count, so a zero-size pass before an
            // image arrives is ignored.
            if (right - left > 0 || bottom - top > 0) {
                // The counter is shared by all three views, and every nonzero layout of any of
                // them counts, not only the first per view.
                pendingLayoutCount--
                if (pendingLayoutCount <= 0 && !isActivityDestroyed) {
                    // Example: the count goes 3, 2, 1, 0 and setup runs once. Setting MAX_VALUE
                    // keeps later relayouts from reaching zero again.
                    pendingLayoutCount = Int.MAX_VALUE
                    setupRecyclerView()
                }
            }
        }
    }


    /**
     * Replaces the default fullscreen state with the base class's hide state.
     */
    override fun fullscreenDefaultShowState() {
        super.fullscreenImplyHideState()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // Taps that the guard flags as repeats are dropped before any branch runs.
        if (RepeatClickGuard.isRepeatEvent()) return

        when (v.id) {
            R.id.promotion_retry -> {
                requestPromotionDetails()
            }

            R.id.promotion_back -> {
                finish()
            }

            R.id.social -> {
                // A null country code also differs from "IN", so it takes the first branch.
                val countryCode = CountryStore.getInstance(this)?.countryCode
                var tiktokUrl = AppSpUtils.getTiktokUrl()
                if (!"IN".equals(countryCode, true)) {
                    // Uses the stored URL when it is not empty, else the built-in profile link. If
                    // the callback reports false, the built-in link is opened through the fallback
                    // route.
                    LinkUtils.openUrlInTikTok(this, if(TextUtils.isEmpty(tiktokUrl)) "snssdk1233://user/profile/1234567890123456789" else tiktokUrl) {
                        if (!it) {
                            LinkUtils.openUrlFallback(this, "snssdk1233://user/profile/1234567890123456789")
                        }
                    }
                } else {
                    LinkUtils.openUrlInBrowser(this, "snssdk1233://user/profile/1234567890123456789")
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view =
            DataBindingUtil.setContentView<AbstractListBinding>(this, R.layout.home_activity_promotion)
        binding = view

        // Paired with setScreenReceiverValid(false) in onDestroy.
        AppSpUtils.setScreenReceiverValid(true)

        //获取数据
        templateGroup =
            intent.getParcelableExtra("intent_extra_key_promotion") as TemplateGroup?
        templateGroup?.let {
            BannerDataManager.addClickCache(it)
        }
        templateGroup = templateGroup
        EventReporter.trackEventWithParam(
            "activity_banner_show",
            "bannerID",
            templateGroup?.id.toString()
        )

        //初始化View
        recyclerView = binding.recyclerView
        // Must run after binding is assigned, because it reads binding.footerView.
        adjustTopNotchHeight()
        findViewById<View>(R.id.promotion_back).setOnClickListener(this)
        findViewById<View>(R.id.promotion_retry).setOnClickListener(this)
        findViewById<View>(R.id.social).setOnClickListener(this)
        // Both layouts must be found before requestPromotionDetails, which toggles their
        // visibility.
        networkErrorLayout = findViewById(R.id.network_error_layout)
        promotionLayout = findViewById(R.id.promotion)

        // 发起请求
        requestPromotionDetails()

        // Registered with observeForever, so it is not tied to the lifecycle and must be removed
        // in onDestroy.
        observeRefreshEvents()
    }

    private fun observeRefreshEvents() {
        // On each dislike event, the current list is reprocessed through processResourceList with
        // mode 2, and the page closes when nothing is left. With no adapter or a null list, the
        // observer only asks for a refresh.
        dislikeObserver = Observer<Any> {
            if (adapter?.getTemplateList() != null) {
                adapter?.setTemplateList(
                    TemplateListManager.processResourceList(adapter?.getTemplateList(), 2)
                )
                if (adapter?.getTemplateList()!!.isEmpty()) {
                    finish()
                }
            }
            adapter?.notifyDataSetChanged()
        }
        LiveEventBus.get<Any>("event_refresh_dislike")
            .observeForever(dislikeObserver!!)
    }

    private fun setupRecyclerView() {
        // Two spans, matching GridSpacingDecoration, which treats span index 0 as the left column.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.adapter = adapter
        adapter?.bindRecyclerView(recyclerView)
        // Runs once because of the counter. Adding the decoration again would stack the offsets.
        recyclerView.addItemDecoration(GridSpacingDecoration(recyclerView))
        // Posted so that the bottom and social views appear, and the adapter is told the layout is
        // ready, after the current layout pass.
        mHandler.post(object : Runnable {
            override fun run() {
                findViewById<View>(R.id.bottom).visibility = View.VISIBLE
                findViewById<View>(R.id.social).visibility = View.VISIBLE
                adapter?.onLayoutReady()
            }
        })
    }

    private fun adjustTopNotchHeight() {
        val statusBarHeightNotch = this.statusBarHeightNotch
        val initialIndex = AppPaths.initialIndex
        // The footer height is set to the notch status bar height unless initialIndex is non-null
        // and already equal to it.
        if (initialIndex == null || statusBarHeightNotch != initialIndex) {
            val topNotchView = binding.footerView
            val layoutHeight = topNotchView.layoutParams
            layoutHeight.height = this.statusBarHeightNotch
        }
    }

    private fun loadImageInto(file: File, imageView: ImageView) {
        // The listener is attached before loading so that the layout after the bitmap arrives is
        // seen.
        imageView.addOnLayoutChangeListener(layoutChangeListener)
        GlideAppHelper.with(this).asBitmap().load(file).into(imageView)
    }

    /**
     * Expects path to be a folder holding top.png, center.png, bottom.png and social.png.
     */
    private fun loadPromotionImages(path: String) {
        val headerView = findViewById<ImageView>(R.id.top)
        loadImageInto(File(path, "top.png"), headerView)

        // The center image becomes the grid's background rather than going into an ImageView, so
        // it doesn't count toward pendingLayoutCount. onLoadCleared leaves the background in
        // place.
        val target = object : CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                recyclerView.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

        }
        GlideAppHelper.with(this)
            .asDrawable()
            .load(File(path, "center.png"))
            .into(target)

        val footerView = findViewById<ImageView>(R.id.bottom)
        loadImageInto(File(path, "bottom.png"), footerView)

        val socialView = findViewById<ImageView>(R.id.social)
        loadImageInto(File(path, "social.png"), socialView)
    }

    private fun showNetworkError() {
        networkErrorLayout.visibility = View.VISIBLE
        promotionLayout.visibility = View.GONE
    }

    private fun showPromotionContent(path: String) {
        networkErrorLayout.visibility = View.GONE
        promotionLayout.visibility = View.VISIBLE

        loadPromotionImages(path)

        // A new adapter is made on each success. It reaches the RecyclerView only in
        // setupRecyclerView, after the images are laid out.
        adapter = PromotionAdapter(object : PromotionAdapter.TemplateClickListener {
            override fun onTemplateClick(position: Int, template: TemplateItem) {
                EventReporter.trackEventWithParam(
                    "activity_banner_template_click",
                    "template",
                    template.resId.toString()
                )
                pendingAction = Runnable {
                    // Copies the list when the action runs, not when the tap happens, so dislikes
                    // pruned while an ad was showing are reflected.
                    TemplateListManager.setDetailList(ArrayList<TemplateItem>(adapter?.getTemplateList().orEmpty()), position)
                    // Passes the root view's current height as detail_height and starts the screen
                    // for a result with request code 100.
                    ARouter.getInstance().build("/home/detail")
                        .withInt(
                            "detail_height",
                            findViewById<View>(R.id.root).height
                        ).withString(
                            "key_mv_from",
                            "from_promotion"
                        ).also { postcard ->
                            RouterUtils.startForResult(postcard, this@BeatSalesPromotionActivity, 100)
                        }
                }

                // VIP users skip the ad check and navigate at once.
                if (AppSpUtils.isVip(false)) {
                    pendingAction?.run()
                } else {
                    // 检查是否有广告可用
                    if (AdManager.isAdReady("13")) {
                        // 广告可用，显示广告
                        AdManager.showAdWithCallback("13", adListener)
                    } else {
                        // 广告不可用，直接执行跳转
                        pendingAction?.run()
                    }
                }
            }

            // Lets the adapter check whether this activity has been destroyed.
            override fun isHostDestroyed(): Boolean {
                return isDestroyed
            }

        })

        // The list comes straight from the intent's group, and the adapter also gets the folder
        // its images live in.
        adapter?.setTemplateList(templateGroup?.resourceList)
        adapter?.setResourcePath(path)
    }

    private fun requestPromotionDetails() {
        // Same visibility switch as showNetworkError.
        if (templateGroup == null) {
            networkErrorLayout.visibility = View.VISIBLE
            promotionLayout.visibility = View.GONE
        } else {
            showLoadingDialog()

            picDownloader = BeatPromotionPicDownload(coroutineScope)
            LogUtil.i(
                "SalesPromotionActivity",
                "id = ${templateGroup?.id}   zipUrl = ${templateGroup?.shopImgUrl}"
            )

            // Each callback launches into coroutineScope for its UI work. Once onDestroy cancels
            // the scope, those launches do nothing.
            templateGroup?.let { group ->
                picDownloader?.download(
                    this,
                    group.id.toString(),
                    templateGroup?.shopImgUrl!!,    // 下载zip文件的URL
                    object : BeatPromotionPicDownload.DownloadCallback {
                        override fun onSuccess(path: String) {
                            coroutineScope.launch {
                                dismissLoadingDialog()
                                showPromotionContent(path)
                            }
                        }

                        override fun onFailed() {
                            coroutineScope.launch {
                                dismissLoadingDialog()
                                showNetworkError()
                            }
                        }
                    })
            }
        }
    }

    private fun showLoadingDialog() {
        // Created lazily once and reused across retries.
        if (loadingDialog == null) {
            loadingDialog =
                LoadingDialogUtil.create(this)
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        dislikeObserver?.let {
            LiveEventBus.get<Any>("event_refresh_dislike").removeObserver(it)
        }
        AppSpUtils.setScreenReceiverValid(false)
        // Cancelling here stops download callbacks from touching views after destroy.
        coroutineScope.cancel()
    }

    override fun getTag(): String {
        return "/home/promotion"
    }

    class GridSpacingDecoration(recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
        /**
         * Read once in pixels from the dimension resource, truncated to Int.
         */
        private val spacing = recyclerView.resources.getDimension(R.dimen.promotion_grid_spacing).toInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The left column (span 0) gets spacing only on its right and the right column only on
            // its left, so the outer edges stay flush. Example: with a spacing of 8 px the gap
            // between columns is 16 px.
            val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
            if (layoutParams.spanIndex == 0) {
                outRect.left = 0
                outRect.right = spacing
            } else {
                outRect.left = spacing
                outRect.right = 0
            }
        }
    }
}
