/*
 * Shows a home-screen image carousel: it loads banner items from a 24-hour cache or from the
 * server through BannerDataManager, filters them, displays them and reports show and click events.
 * Data flows loadBanners → loadCacheDataBanner or loadServerDataBanner → setBanners, which
 * filters, sizes, fills the carousel and calls reqCallBack.onLoaded; every failure ends in
 * showErrorMessage, which calls onError and hides the view. Clicks go through OnBannerClick, which
 * may show ad scene "46" first and defer navigation in pendingClick until adCallback fires. Images
 * are not loaded at bind time: bindItem stores a URL in a view tag that onViewAttachedToWindow
 * loads with Glide and detach or recycling clears. When registered as a lifecycle observer, the
 * annotated methods start, stop and destroy the carousel.
 */
package com.cydelor.base.view.banner

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.CountryStore
import com.cydelor.base.DrawableIds
import com.cydelor.base.LayoutIds
import com.cydelor.base.ViewIds
import com.cydelor.base.ads.AdEventReporter
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.album.AlbumBannerData
import com.cydelor.base.bean.BannerItem
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.engine.isActivityDestroyed
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.FeatureManager
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.base.util.UrlUtils
import com.cydelor.base.util.navigate
import com.cydelor.base.util.startDrawableAnim
import com.cydelor.base.util.stopDrawableAnim
import com.cydelor.base.view.aiface.AiFaceDialogs
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.aitask.DialogType
import com.cydelor.base.view.aitask.TaskStateAlterDialog
import com.cydelor.base.view.banner.adapter.BaseBannerAdapter
import com.cydelor.base.view.banner.holder.BannerViewHolder
import com.cydelor.base.view.banner.indicator.BannerIndicatorView
import com.cydelor.base.view.banner.listener.BannerClickListener
import com.cydelor.base.view.banner.listener.BannerPageListener
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.mediabridgelib.util.CommonUtil
import java.util.HashMap
import java.util.Locale

class HomeBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), LifecycleObserver,
    BannerClickListener<BannerItem> {
    /**
     * Looked up in initView; stays null if the inflated layout has no ViewIds.banner view, which
     * is why every use is a safe call.
     */
    private var banner: Banner<BannerItem, BannerAdapter>? = null
    /**
     * Created in initView; its items are what reportBannerShow and refreshBanners read.
     */
    private var adapter: BannerAdapter? = null
    private var reqCallBack: ReqCallBack? = null
    /**
     * The route deferred behind an ad; set in OnBannerClick and run by adCallback or directly when
     * no ad is ready.
     */
    private var pendingClick: Runnable? = null

    /**
     * Both onClosed and onShowFailed run the pending route, so the click still navigates whether
     * the ad was seen or failed to show.
     */
    private val adCallback = object : AdStatusHandler() {
        override fun onShown() {
            AdEventReporter.trackAdShown("homeBanner")
            EventReporter.trackAdjustInterstitialShow()
        }

        override fun onClosed() {
            pendingClick?.run()
        }

        override fun onShowFailed() {
            pendingClick?.run()
        }

        override fun onRewarded() {}
    }

    private val pageChangeListener: BannerPageListener = object : BannerPageListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // no-op
        }

        override fun onPageSelected(position: Int) {
            // Page selections are only reported while appBarExpand is true, which it is by default
            // until setAppBarisExpand(false).
            if (appBarExpand) { //上报打开状态下的首页
                reportBannerShow(position)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // no-op
        }

        // Stops any animated drawable and clears the Glide request so a recycled holder keeps no
        // image from its old item.
        override fun onItemRecycled(holder: RecyclerView.ViewHolder?) {
            if (holder is BannerViewHolder) {
                LogUtil.d(LOG_TAG, "zj::recycler case position：${holder.adapterPosition}")
                val imageView: ImageView = holder.imageView
                imageView.stopDrawableAnim()
                Glide.with(context).clear(holder.imageView)
            }
        }
    }

    init {
        // hideBanner runs before initView, so banner is still null and only the GONE visibility
        // takes effect; the view stays hidden until updateVisibility gets a non-zero size.
        LayoutInflater.from(context).inflate(LayoutIds.homeBanner, this)
        hideBanner()
        initView()
    }

    /**
     * Uses the stored country code and falls back to the country of the default locale when the
     * store is missing or the code is null or empty.
     */
    private fun getCountryCode(): String {
        val countryStore =
            CountryStore.getInstance(AppContextProvider.getContext())
        val code = countryStore?.countryCode
        return if (code.isNullOrEmpty()) {
            default.country
        } else {
            code
        }
    }

    /**
     * On API 24 and above this takes the first entry of the default LocaleList rather than
     * Locale.getDefault().
     */
    private val default: Locale
        get() =
            if (Build.VERSION.SDK_INT >= 24) {
                LocaleList.getDefault()[0]
            } else {
                Locale.getDefault()
            }

    fun getReqCallBack(): ReqCallBack? {
        return reqCallBack
    }

    fun setReqCallBack(reqCallBack: ReqCallBack?) {
        this.reqCallBack = reqCallBack
    }

    interface ReqCallBack {
        fun onLoaded()
        fun onError()
    }

    /**
     * Picks the source by the time stamp written after the last successful server load. Example:
     * stamped 23 hours ago gives a difference below 86,400,000 ms, so the cache is used; with no
     * stamp the default -1 makes the difference larger than a day, so the server is used.
     */
    fun loadBanners() {
        val lastTime = PrefsUtils[this.context, "home_banner_cache_time", -1L] as Long
        val isValidCache = System.currentTimeMillis() - lastTime < 24 * 60 * 60 * 1000
        if (isValidCache) {
            loadCacheDataBanner()
        } else {
            loadServerDataBanner()
        }
    }

    /**
     * The callback is told first, then the view is hidden and auto-scroll stopped.
     */
    private fun showErrorMessage(errorMsg: String) {
        reqCallBack?.onError()
        LogUtil.d(LOG_TAG, "zj::errorMsg:$errorMsg")
        hideBanner()
    }

    private fun hideBanner() {
        this.visibility = GONE
        banner?.stop()
    }

    private fun initView() {
        adapter = BannerAdapter()
        banner = findViewById(ViewIds.banner)
        LogUtil.d(LOG_TAG, "zj::initView,bannerContainer:$banner")
        if (banner != null) {
            banner!!.addOnPageChangeListener(pageChangeListener)
            banner!!.setIndicator(BannerIndicatorView(banner!!.context))
        }
    }

    /**
     * Reports main_banner_click, then navigates by destinationUrl. Casting context to Activity
     * relies on OnBannerClick having checked that context is an Activity.
     */
    private fun routeBannerClick(bannerItem: BannerItem) {
        val judgeRouter = bannerItem.destinationUrl
        val isUseinGrowth = bannerItem.data != null && bannerItem.data!!.isUseinGrowth
        LogUtil.d(
            LOG_TAG,
            "judgeRouter: $judgeRouter"
        )
        LogUtil.d(
            LOG_TAG,
            "isUseinGrowth: $isUseinGrowth"
        )
        val banner_map = HashMap<String, String>(3)
        banner_map["type"] =
            if (isUseinGrowth) "diversion" else "activity"
        banner_map["country"] = getCountryCode()
        banner_map["scm"] = bannerItem.scm
        EventReporter.trackEventWithParams("main_banner_click", banner_map)
        when (judgeRouter) {
            "/home/promotion" -> {
                // Only the first group of the list is passed to the promotion page; with no groups
                // nothing happens.
                if (bannerItem.data?.groupList?.isNotEmpty() == true) {
                    ARouter.getInstance().build("/home/promotion")
                        .withParcelable("intent_extra_key_promotion", bannerItem.data?.groupList?.get(0))
                        .navigate(this@HomeBannerView.context as Activity)
                }
            }
            "/other/filmorago" -> {
                // Without isUseinGrowth this route does nothing beyond the click report.
                if (isUseinGrowth) {
                    EventReporter.trackEventWithParam(
                        "diversion_click",
                        "from",
                        "main_banner"
                    )
                    LiveEventBus.get<String>("home_list_to_filmora_diversion").post("toFilmora")
                }
            }
            "/gallery/gallery" -> {
                // Nothing happens without data or a template.
                if (bannerItem.data?.template != null) {
                    val postcard = ARouter.getInstance().build(judgeRouter)
                        .withParcelable(
                            "key_banner_single_data",
                            AlbumBannerData(
                                bannerItem.data!!.template!!,
                                bannerItem.data!!.combineType,
                                bannerItem.data!!.aiType.toString(),
                                bannerItem.data!!.secondDestinationUrl
                            )
                        )
                    postcard.navigate(this@HomeBannerView.context as Activity)
                }
            }
            else -> if (judgeRouter.startsWith("https")) {
                val postcard = ARouter.getInstance().build("/other/web")
                    .withString("http", judgeRouter)
                    .withString("from", "banner")
                postcard.navigate(this@HomeBannerView.context as Activity)
                EventReporter.trackEvent("gamebanner_mian_click")
            } else {
                ARouter.getInstance().build(judgeRouter).navigation()
            }
        }
    }

    private fun loadCacheDataBanner() {
        LogUtil.d(LOG_TAG, "To load cache data!")
        // The first lambda handles cache failure by falling back to the server; the second gets
        // the cached list, where null or empty counts as an error.
        BannerDataManager.instance.loadCache({
            LogUtil.d(LOG_TAG, "zj::$it")
            loadServerDataBanner()
        }) {
            if (it.isNullOrEmpty()) {
                showErrorMessage("home banner cache is null list")
            } else {
                LogUtil.d(LOG_TAG, "zj::home banner cache success,list:" + it.size)
                setBanners(it)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        LogUtil.d(LOG_TAG, "zj::onDestroy")
        banner?.destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        LogUtil.d(LOG_TAG, "zj::onPause")
        banner?.stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        LogUtil.d(LOG_TAG, "zj::onResume")
        banner?.start()
    }

    /**
     * Without a network the request is not made and the view is hidden through showErrorMessage.
     */
    private fun loadServerDataBanner() {
        // 检查网络状态
        if (!CommonUtil.isNetworkAvailable(context)) {
            showErrorMessage("network error")
            return
        }

        LogUtil.d(LOG_TAG, "To load server data!")
        BannerDataManager.instance.loadServer({
            showErrorMessage(it)
        }) {
            if (it.isNullOrEmpty()) {
                showErrorMessage("home banner is null list")
            } else {
                // The cache time is only written after a non-empty server result, so failed or
                // empty loads leave the 24-hour window unchanged.
                DensityUtils2.postToMainThread(Runnable {
                    PrefsUtils.put(
                        this@HomeBannerView.context,
                        "home_banner_cache_time",
                        System.currentTimeMillis()
                    )
                })
                LogUtil.d(LOG_TAG, "zj::home banner server success,,list:" + it.size)
                setBanners(it)
            }
        }
    }

    /**
     * Filters the list in place. For each promotion banner with groups, each group's resourceList
     * is replaced by TemplateListManager.processResourceList(list, 2); the whole banner is removed
     * as soon as one group is null or empty after that. Example: groups A (3 items kept) then B (0
     * kept) removes the banner, and return@groups stops the scan so later groups are not processed
     * and remove is called once per item.
     */
    private fun removeEmptyPromotions(bannerList: MutableList<BannerItem>) {
        if (bannerList.isEmpty()) {
            return
        }
        val iterator = bannerList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // 检查是否是模板banner
            if (item.destinationUrl == "/home/promotion" && item.data?.groupList?.isNotEmpty() == true) {
                // 遍历所有模板
                run groups@{
                    item.data?.groupList?.forEach { group ->
                        // 过滤模板
                        if (!group.resourceList.isNullOrEmpty()) {
                            group.resourceList = TemplateListManager.processResourceList(group.resourceList, 2)
                        }
                        // 如果有一个模板过滤后为空，就删除整个banner
                        if (group.resourceList.isNullOrEmpty()) {
                            iterator.remove()
                            return@groups
                        }
                    }
                }
            }
        }
    }

    /**
     * position is an index into the adapter's items; an index outside them, or no items, reports
     * nothing.
     */
    private fun reportBannerShow(position: Int) {
        val dataList = adapter?.items
        dataList ?: return
        if (position in dataList.indices) {
            val item = dataList[position]
            // 埋点Y-首页banner展示
            val banner_map = HashMap<String, String>(3)
            val data = dataList[position].data
            val isUseinGrowth = data?.isUseinGrowth ?: false
            banner_map["type"] =
                if (isUseinGrowth) "diversion" else "activity"

            banner_map["country"] = getCountryCode()
            banner_map["bannerID"] = item.scm
            EventReporter.trackEventWithParams("main_banner_show", banner_map)
        }
    }

    /**
     * Example: size 3 shows the view, passes true to setAdapter and shows the indicator; size 1
     * shows the view, passes false and hides the indicator; size 0 hides the whole view. This view
     * is also registered as the click listener on each call.
     */
    private fun updateVisibility(dataSize: Int) {
        val canScroll = dataSize > 1
        // 注意：这个 visibility 是设置在当前 View (HomeBannerView) 上的
        this.visibility = if (dataSize <= 0) GONE else VISIBLE

        // 仅多于一条时显示指示器
        if (canScroll) {
            banner?.setAdapter(adapter, true)
            banner?.indicator?.indicatorView?.visibility = VISIBLE
        } else {
            banner?.setAdapter(adapter, false)
            banner?.indicator?.indicatorView?.visibility = GONE
        }

        banner?.setOnBannerListener(this)
    }

    /**
     * Filtering runs first so visibility, carousel data and the show report all use the filtered
     * list. reqCallBack.onLoaded is called even when filtering left nothing and the view was
     * hidden.
     */
    private fun setBanners(bannerList: MutableList<BannerItem>) {
        removeEmptyPromotions(bannerList)

        updateVisibility(bannerList.size)
        banner?.setDatas(bannerList)
        banner?.let {
            // The carousel's current item is mapped through getRealPosition so the report uses an
            // index into the data, not the carousel position.
            adapter?.getRealPosition(it.currentItem)?.let { reportBannerShow(it) }
        }

        // The stored URL is reset, then overwritten by each https banner, so the last https banner
        // in the list wins; gamebanner_main_show is tracked once per https banner.
        AppSpUtils.setHomeBannerUrl("")
        for (banner in bannerList) {
            if (banner.destinationUrl.startsWith("https")) {
                AppSpUtils.setHomeBannerUrl(banner.destinationUrl)
                EventReporter.trackEvent("gamebanner_main_show")
            }
        }

        reqCallBack?.onLoaded()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the adapter when the view leaves the window.
        adapter?.release()
    }

    fun onDetachedFromWindowCompat() {
    }

    /**
     * Re-applies the adapter's current items; an empty list returns early, while a null list or
     * adapter hides the view through updateVisibility(0).
     */
    fun refreshBanners() {
        val list = adapter?.items
        if (list != null && list.isEmpty()) {
            return
        }
        updateVisibility(list?.size ?: 0)
        banner?.setDatas(list)
    }

    /**
     * Checks run in order: pending AI face work shows its dialog, a pending effect task shows a
     * dialog that opens the task page, and only then is the banner routed.
     */
    override fun OnBannerClick(data: BannerItem?, position: Int) {
        if (null != context && context is Activity) {
            if (AiFaceState.hasPendingWork) {
                AiFaceDialogs.showAiFaceDialog(this.context as FragmentActivity).show()
                return
            }
            if (ComponentAutoEffectJob.isTaskPending()) {
                val dialog = TaskStateAlterDialog(
                    context, DialogType.Running
                ) { FeatureManager.openTaskPage(this@HomeBannerView.context as Activity) }
                dialog.show()
                return
            }
            // A null item also enters this branch, since both safe-call comparisons are then true,
            // and returns without routing.
            if (data?.destinationUrl != "/chat/chathome" && data?.destinationUrl?.startsWith(
                    "https"
                ) != true
            ) {
                // ChatHome 与 https 的 banner 不经过广告
                if (data != null) {
                    // When isBannerBlocked(false) is true or scene "46" is disabled, the ad path
                    // is skipped and routing is immediate. Example: a gallery banner with the
                    // scene enabled and an ad ready shows the ad and navigates from adCallback;
                    // with no ad ready, pendingClick runs at once.
                    if (!AppSpUtils.isBannerBlocked(false)) {
                        if (AdManager.isSceneEnabled("46")) {
                            pendingClick = Runnable { routeBannerClick(data) }
                            if (AdManager.isAdReady("46")) {
                                AdManager.showAdWithCallback("46", adCallback)
                                return
                            }
                            pendingClick?.run()
                            return
                        }
                    }
                    routeBannerClick(data)
                }
                return
            }
            data?.let { routeBannerClick(it) }
        }
    }

    private var appBarExpand: Boolean = true

    fun setAppBarisExpand(isExpand: Boolean) {
        appBarExpand = isExpand
    }

    /**
     * Holders are full-size FIT_XY ImageViews; bindItem only prepares the URL, and the image is
     * loaded on attach.
     */
    inner class BannerAdapter : BaseBannerAdapter<BannerItem, BannerViewHolder>() {
        override fun createHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
            val imageView = ImageView(parent!!.context)
            imageView.layoutParams = ViewGroup.LayoutParams(-1, -1)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            return BannerViewHolder(imageView)
        }

        override fun bindItem(
            holder: BannerViewHolder?,
            data: BannerItem?,
            pos: Int,
            realPosition: Int
        ) {
            if (holder != null && data != null) {
                val imageView = holder.imageView
                if (imageView == null) {
                    return
                }
                if (!data.bannerImg.isNullOrEmpty()) {
                    val screenWidth = DensityUtils2.getScreenWidth(AppContextProvider.getContext())
                    var url = UrlUtils.getImageUrl(data.bannerImg, screenWidth)
                    if (url.contains(".webp")) {
                        if (url.startsWith("http://")) {
                            url = url.replace("http://", "https://")
                        }
                        url =
                            "$url?cp=" + holder.imageView.context.packageName + "&platform=" + WEBP_TRANSFORM_PLATFORM
                    }

                    holder.imageView.setTag(ViewIds.bannerUrlTag, url)
                }
            }
        }

        /**
         * The position tag is only read for logging; loading is skipped when the hosting Activity
         * is already destroyed.
         */
        override fun onViewAttachedToWindow(holder: BannerViewHolder) {
            super.onViewAttachedToWindow(holder)
            val adapterPosition = holder.adapterPosition
            val realPosition = holder.imageView.getTag(ViewIds.bannerPositionTag)
            LogUtil.d(
                LOG_TAG,
                "zj::attach," +
                        "holderPosition:" +
                        adapterPosition +
                        ",realPosition:" +
                        realPosition
            )
            val activity =
                context
            if (activity is Activity && activity.isActivityDestroyed()) {
                return
            }

            val url = holder.imageView.getTag(ViewIds.bannerUrlTag)
            if (url is String) {
                // Glide loads the URL stored by bindItem with a placeholder, and any animated
                // drawable is started afterwards.
                Glide.with(activity)
                    .load(url)
                    .placeholder(DrawableIds.bannerPlaceholder)
                    .into(holder.imageView)
                // 动图
                holder.imageView.startDrawableAnim()
            }
        }

        /**
         * The animation is always stopped, but the Glide request is only cleared while the
         * Activity is not destroyed.
         */
        override fun onViewDetachedFromWindow(holder: BannerViewHolder) {
            super.onViewDetachedFromWindow(holder)
            LogUtil.d(
                LOG_TAG,
                "zj::detach,holderPosition:" +
                        holder.adapterPosition +
                        ",realPosition:" +
                        holder.imageView.getTag(ViewIds.bannerPositionTag)
            )

            // 动图
            holder.imageView.stopDrawableAnim()

            val activity =
                context
            if (activity is Activity && activity.isActivityDestroyed()) {
                return
            }
            Glide.with(context).clear(holder.imageView)
        }
    }

    companion object {
        private const val LOG_TAG = "HomeBannerView"

        /**
         * Sent as the platform query parameter on webp image URLs.
         */
        private const val WEBP_TRANSFORM_PLATFORM = "1"
    }
}
