/*
 * Runs the template detail screen. onCreate reads the template list and start index from
 * TemplateListManager, builds a vertical ViewPager2 over them, and gives the same list and index
 * to a DetailPlayerViewModel. The activity passes itself to that view model through bindUiView,
 * and the host members below expose the player, pager and overlay views and react to play, stop
 * and reset. Private state such as currentTemplate, adTimeoutJob, rewarded and interstitialShown
 * can be reached from outside only through the companion's @JvmStatic accessors. The reward path
 * ends in rewardLoadCallback, which drops the timeout and calls makeVideo.
 */
package com.cydelor.home.detail

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.album.AlbumNavigator
import com.cydelor.base.bean.CategoryType
import com.cydelor.base.bean.Designer
import com.cydelor.base.bean.DesignerBean
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.bean.isAiFace
import com.cydelor.base.billing.Starter
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.FeatureManager
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.LoadingDialog
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.device.DeviceState
import com.cydelor.home.Id
import com.cydelor.home.R
import com.cydelor.home.databinding.AbstractVideoBinding
import com.cydelor.home.detail.view.DetailReport
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.Job

/**
 * The template detail page (/home/detail): a vertical pager over the templates that
 * TemplateListManager.setDetailList handed in, one preview video playing on the page shown
 * (DetailPlayerViewModel), and a "use" button whose PreviewClickListener takes the template on
 * to the gallery. The companion's functions are the page's state as its helper classes read it.
 */
@Route(path = "/home/detail")
class DetailVerticalAct : BaseEditActivity(), DetailPlayerViewHost, Starter {

    companion object {
        /**
         * This is the request code passed to startForResult in openDesigner and checked again in
         * onActivityResult.
         */
        private const val REQUEST_DESIGNER = 5

        /** Gap between the preview and the pager's edge, in pixels (set in onCreate). */
        @JvmStatic
        var spacing: Float = 0f

        @JvmStatic
        fun getAdapter(act: DetailVerticalAct): DetailAdapter? = act.adapter

        @JvmStatic
        fun getCurrentPosition(act: DetailVerticalAct): Int = act.binding.pager.currentItem

        /**
         * getOrNull returns null for an empty list or an out-of-range pager position instead of
         * throwing.
         */
        @JvmStatic
        fun getPreviewItem(act: DetailVerticalAct): TemplateItem? =
            act.adapter?.data?.getOrNull(getCurrentPosition(act))

        @JvmStatic
        fun getCurrentTemplate(act: DetailVerticalAct): TemplateItem? = act.currentTemplate

        @JvmStatic
        fun setCurrentTemplate(act: DetailVerticalAct, item: TemplateItem?) {
            act.currentTemplate = item
        }

        @JvmStatic
        fun getTemplateChecker(act: DetailVerticalAct): TemplateChecker = act.templateChecker

        /** A template that is not free needs a watched reward ad, unless the user is a subscriber. */
        @JvmStatic
        fun needRewardAd(checker: TemplateChecker, item: TemplateItem): Boolean =
            !checker.isFree(item) && !PurchaseManager.isSubscribed(false)

        @JvmStatic
        fun isAdFree(act: DetailVerticalAct): Boolean = PurchaseManager.isVip(false)

        /**
         * Maps a category number to the lower-cased name of the CategoryType with that value. An
         * unknown category falls back to the number as text, so 7 with no match gives "7".
         */
        @JvmStatic
        fun getTemplateType(act: DetailVerticalAct, category: Int): String =
            CategoryType.values().firstOrNull { it.value == category }?.name?.lowercase() ?: category.toString()

        @JvmStatic
        fun pauseVideo(act: DetailVerticalAct) {
            act.playerViewModel.pausePlayback()
        }

        @JvmStatic
        fun refreshDetail(act: DetailVerticalAct) {
            // Rebinds the pages, which reloads their covers through onBindViewHolder.
            act.adapter?.notifyDataSetChanged()
        }

        @JvmStatic
        fun showSubscribe(act: DetailVerticalAct, from: String) {
            RouterUtils.navigate(ARouter.getInstance().build("/other/subscribe").withString("open_from", from), act)
        }

        /** Goes on with the template: the gallery for a video template, the AI face processor otherwise. */
        @JvmStatic
        fun makeVideo(act: DetailVerticalAct, item: TemplateItem, fromReward: Boolean) {
            // currentTemplate is set first because jumpToEditor and getAiFaceProcessor both read
            // it rather than the item argument.
            act.currentTemplate = item
            // fromReward is sent as the text true or false under the key reward.
            EventReporter.trackEventWithParam("template_makevideo", "reward", fromReward.toString())
            if (!isAiFace(item.category)) {
                act.jumpToEditor()
            } else {
                // A new AiFaceProcessor is built on each call. It cannot be null here, because
                // currentTemplate was just set to a non-null item.
                getAiFaceProcessor(act)?.start()
            }
        }

        @JvmStatic
        fun getAiFaceProcessor(act: DetailVerticalAct): AiFaceProcessor? =
            act.currentTemplate?.let { AiFaceProcessor(act, it) }

        @JvmStatic
        fun openComponentResult(act: DetailVerticalAct) {
            FeatureManager.openEditPage(act, ComponentAutoEffectJob.getCurrentTaskInfo())
        }

        @JvmStatic
        fun showLoading(act: DetailVerticalAct) {
            // The dialog is created once and kept in loadingDialog, so later calls, hideLoading
            // and onDestroy all work on the same instance.
            val dialog = act.loadingDialog ?: LoadingDialog(act).also { act.loadingDialog = it }
            // The isShowing check makes a call while the dialog is visible do nothing.
            if (!dialog.isShowing) dialog.show()
        }

        @JvmStatic
        fun getAdTimeoutJob(act: DetailVerticalAct): Job? = act.adTimeoutJob

        /**
         * The stored job is what rewardLoadCallback.onShown cancels once the ad appears.
         */
        @JvmStatic
        fun setAdTimeoutJob(act: DetailVerticalAct, job: Job?) {
            act.adTimeoutJob = job
        }

        @JvmStatic
        fun setInterstitialShown(act: DetailVerticalAct, shown: Boolean) {
            act.interstitialShown = shown
        }

        @JvmStatic
        fun prepareInterstitial(act: DetailVerticalAct) {
            act.interstitialShown = false
        }

        @JvmStatic
        fun getInterstitialCallback(act: DetailVerticalAct): AdStatusHandler = act.interstitialCallback

        @JvmStatic
        fun prepareRewardAd(act: DetailVerticalAct) {
            // After this reset, rewarded becomes true again only through onRewarded of
            // rewardCallback or rewardLoadCallback.
            act.rewarded = false
        }

        @JvmStatic
        fun onRewardAdRequest(act: DetailVerticalAct) {
            EventReporter.trackEvent("template_reward_request")
        }

        @JvmStatic
        fun getRewardCallback(act: DetailVerticalAct): AdStatusHandler? = act.rewardCallback

        @JvmStatic
        fun getRewardLoadCallback(act: DetailVerticalAct): AdStatusHandler? = act.rewardLoadCallback

        @JvmStatic
        fun getPlayUrl(item: TemplateItem): String? = item.videoPreviewUrl?.replace("http://", "https://")

        /** The preview video's address; withSuffix adds the device's size suffix the CDN serves. */
        @JvmStatic
        fun getVideoUrl(item: TemplateItem, withSuffix: Boolean): String? {
            // A missing preview URL returns null here, before any suffix is added.
            val url = getPlayUrl(item) ?: return null
            return if (withSuffix) url + DeviceState.getSuffix(com.cydelor.common.utils.AppContextProvider.getContext()) else url
        }
    }

    /** Whether a template can be used without a reward ad. */
    class TemplateChecker {
        fun isFree(item: TemplateItem): Boolean = item.isFree()
    }

    /** Takes an AI face template to the face-photo guide, which goes on to the gallery. */
    class AiFaceProcessor(private val act: DetailVerticalAct, private val item: TemplateItem) {
        fun start() {
            val postcard = ARouter.getInstance().build("/gallery/facenotice")
                .withParcelable("key_mv_entry_info", item)
            RouterUtils.navigate(postcard, act)
        }
    }

    /** The pages: each template's cover, over which the preview video plays. */
    class DetailAdapter(val data: List<TemplateItem>) : RecyclerView.Adapter<DetailAdapter.Page>() {
        class Page(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Page =
            Page(LayoutInflater.from(parent.context).inflate(R.layout.home_item_detail_page, parent, false))

        override fun onBindViewHolder(holder: Page, position: Int) {
            /**
             * Glide replaces any earlier request on this view, so a recycled page shows the new
             * template's cover instead of the old one.
             */
            val cover = holder.itemView.findViewById<ImageView>(Id.coverImage)
            Glide.with(cover).load(data[position].v1PreviewUrl).into(cover)
        }

        override fun getItemCount(): Int = data.size
    }

    private lateinit var binding: AbstractVideoBinding
    private val playerViewModel: DetailPlayerViewModel by viewModels()
    /**
     * Stays null until onCreate builds it, which is why the companion's accessors use safe calls
     * on it.
     */
    private var adapter: DetailAdapter? = null
    private var currentTemplate: TemplateItem? = null
    private val templateChecker = TemplateChecker()
    /**
     * Written from outside through setAdTimeoutJob, and cleared in rewardLoadCallback.onShown.
     */
    private var adTimeoutJob: Job? = null
    private var interstitialShown = false
    private var rewarded = false
    private var loadingDialog: LoadingDialog? = null

    private val interstitialCallback = object : AdStatusHandler() {
        override fun onClosed() {
            interstitialShown = false
        }
    }

    private val rewardCallback = object : AdStatusHandler() {
        override fun onRewarded() {
            rewarded = true
        }
    }

    /** The reward ad loaded before the timeout: the timeout is dropped and the template goes on. */
    private val rewardLoadCallback = object : AdStatusHandler() {
        override fun onShown() {
            // Cancelling the job keeps the timeout from firing after the ad is already on screen.
            adTimeoutJob?.cancel()
            adTimeoutJob = null
            hideLoading()
        }

        override fun onRewarded() {
            rewarded = true
            // Goes on with whatever template is current when the reward arrives. If none is set,
            // nothing happens.
            currentTemplate?.let { makeVideo(this@DetailVerticalAct, it, true) }
        }
    }

    override fun getTag(): String = "/home/detail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.home_activity_detail_vertival)
        // spacing lives in the companion, so all instances share it and it holds the value from
        // the most recent onCreate.
        spacing = DensityUtils2.dp2px(this, 12f).toFloat()
        val items = TemplateListManager.detailList
        adapter = DetailAdapter(items)
        binding.pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.pager.adapter = adapter
        // The stored index is clamped into the list. For an empty list, coerceAtLeast makes the
        // bound 0, so coerceIn never gets a max below its min. For example, index 9 with 4 items
        // opens page 3, without animation.
        binding.pager.setCurrentItem(TemplateListManager.detailIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0)), false)
        binding.backButton.setOnClickListener { finish() }
        findViewById<View>(R.id.detailUseButton).setOnClickListener(PreviewClickListener(binding, this))
        findViewById<View>(R.id.detailDesignerHead).setOnClickListener { openDesigner() }
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showDesigner(items.getOrNull(position))
            }
        })
        // The page callback is registered after setCurrentItem and so misses the start page; its
        // designer is therefore shown here by hand.
        showDesigner(items.getOrNull(binding.pager.currentItem))
        DetailReport(this).bindReport(
            binding.shareImage, true, PreviewItemSupplier(binding, this), NullDesignerSupplier,
            RefreshDetailLambda(binding, this)
        )
        // The view model gets the same list and the clamped start page before bindUiView and play,
        // so playback begins on the page shown.
        playerViewModel.templateItems = items
        playerViewModel.playingIndex = binding.pager.currentItem
        playerViewModel.bindUiView(this)
        // IdleAdPreloader runs only when the main thread's message queue goes idle, after the
        // startup work queued ahead of it.
        Looper.myQueue().addIdleHandler(IdleAdPreloader)
        playerViewModel.play(true)
    }

    override fun onPause() {
        super.onPause()
        playerViewModel.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        playerViewModel.resumePlayback()
    }

    override fun onDestroy() {
        // Playback and the page listener are released before the activity ends. Dismissing the
        // dialog keeps it from outliving the window.
        release()
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * The designer of a template: the entry resId % 4 of the designer list (the designer's page
     * lists the templates of that remainder); none for a negative resId.
     */
    private fun designerOf(item: TemplateItem?): DesignerBean.Designer? {
        item ?: return null
        // The designer list is loaded lazily on first use. If loading leaves it null, no designer
        // is shown.
        if (Designer.designers == null) Designer.load()
        // For example, resId 10 picks entry 2. A resId of -3 gives -3 % 4 = -3, which getOrNull
        // turns into null.
        return Designer.designers?.designers?.getOrNull(item.resId % 4)
    }

    private fun showDesigner(item: TemplateItem?) {
        val head = findViewById<ImageView>(R.id.detailDesignerHead)
        val designer = designerOf(item)
        // Hiding the head also keeps an earlier designer's picture out of sight.
        head.visibility = if (designer == null) View.GONE else View.VISIBLE
        designer ?: return
        Glide.with(this).load(designer.insHeadAddress).into(HeaderImageTarget(head, this))
    }

    /** The designer's page; the template chosen there comes back as result 5. */
    private fun openDesigner() {
        val item = getPreviewItem(this)
        // designerOf returns null for a null item, so past this point item is non-null and item!!
        // below cannot throw.
        val designer = designerOf(item) ?: return
        val postcard = ARouter.getInstance().build("/home/personal")
            .withSerializable("intent_extra_personal_info", designer)
            .withInt("intent_extra_template_id_remainder", item!!.resId % 4)
        RouterUtils.startForResult(postcard, this, REQUEST_DESIGNER)
    }

    /** A template chosen on the designer's page is shown here when the pager holds it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than this request, with result code 5 and data present, is ignored.
        if (requestCode != REQUEST_DESIGNER || resultCode != 5 || data == null) return
        val id = data.getIntExtra("template_id", -1)
        val group = data.getStringExtra("template_group_name")
        // A page matches only if both resId and group name agree. With no adapter or no match the
        // index is -1, and the pager stays where it is.
        val index = adapter?.data?.indexOfFirst { it.resId == id && it.groupName == group } ?: -1
        if (index >= 0) binding.pager.setCurrentItem(index, false)
    }

    /** The gallery for the current template's photos. */
    fun jumpToEditor() {
        val item = currentTemplate ?: return
        AlbumNavigator.openMvEntry(item, this, null, true)
    }

    fun hideLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * These host properties read binding, which is lateinit, so the view model may read them only
     * after setContentView in onCreate.
     */
    override val coverView: View
        get() = binding.touchOverlay

    override val loadingView: LottieAnimationView
        get() = binding.overlayAnimation

    override val viewPager: ViewPager2
        get() = binding.pager

    override val playerView: PlayerView
        get() = binding.playerView

    override val containerLayout: ConstraintLayout
        get() = binding.controlLayout

    override fun bindTemplate(item: TemplateItem?) {
        // Shows the template's display name in durationText; a null item clears the text.
        binding.durationText.text = item?.resShowName
    }

    override fun startPlayback() {
        // The play icon is hidden while a video plays and shown again in stopPlayback.
        binding.playImage.visibility = View.GONE
    }

    override fun stopPlayback() {
        binding.playImage.visibility = View.VISIBLE
    }

    override fun pausePlayer() {
        playerViewModel.pausePlayback()
    }

    override fun resetPlayer() {
        playerViewModel.stopPlayback()
        // INVISIBLE rather than GONE keeps the control layout's space in the constraint layout.
        binding.controlLayout.visibility = View.INVISIBLE
    }

    override fun release() {
        playerViewModel.unbindPageListener()
        playerViewModel.stopPlayback()
    }

    override fun setScrollEnabled(enabled: Boolean, duration: Int) {
        // With user input off, swipes are blocked but setCurrentItem calls from code still move
        // the pager.
        binding.pager.isUserInputEnabled = enabled
    }

    override fun loadCover(cover: ImageView?, item: TemplateItem?) {
        cover ?: return
        Glide.with(cover).load(item?.iconUrl).into(cover)
    }

    /** Hints that there are more templates below: a short fake drag that ends by itself. */
    override fun showNavigationHint() {
        val pager = binding.pager
        // beginFakeDrag returns false while the user is already dragging, and then no hint is
        // given.
        if (pager.beginFakeDrag()) {
            pager.fakeDragBy(-spacing)
            // The 300 ms delay leaves the offset visible before PagerScrollRunnable runs on the
            // pager.
            pager.postDelayed(PagerScrollRunnable(pager), 300)
        }
    }
}
