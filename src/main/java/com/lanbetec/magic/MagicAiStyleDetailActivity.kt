/*
 * Shows a paged carousel of styles, loaded for the intent's gender, above a horizontal strip of
 * face photo paths that are restored from a JSON preference and written back to it. The chosen
 * style and photo are then sent on to the face generation screen. Adding a photo opens the face
 * guide screen; its result code 1 opens the album, and the album's RESULT_OK data puts the picked
 * path at the front of imagePaths. Removing or adding a photo is followed by an adapter refresh,
 * updateImageVisibility and saveImagePaths, so the strip, the buttons and the preference stay in
 * step. VIP users submit straight from the bottom button, while others spend one stored ad credit
 * per submission after watching an ad, or open the subscription page.
 */
package com.lanbetec.magic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanbetec.activity.aigcroop.AigcRoopRedrawGlobalBidding
import com.google.gson.Gson
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.album.AlbumLauncher
import com.cydelor.base.album.AlbumReplaceDataParcelable
import com.cydelor.base.bean.RoopImageData
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.util.RouterUtils
import com.cydelor.common.utils.DensityUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.databinding.ActivityMagicStyleDetailBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * Registered under the same path that getTag returns; the intent extras read below supply gender,
 * skin and the starting page index.
 */
@Route(path = "/gallery/magicstyledetail")
class MagicAiStyleDetailActivity : BaseEditActivity(), Starter {
    /** 用于页面偏移测量 */
    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance of the activity and by
         * every page transform.
         */
        private var pageOffsetPx = 0f

        fun pageOffset(): Float {
            return pageOffsetPx
        }
    }

    /**
     * Scales pages by their distance from the centre: within one page of it the scale runs
     * linearly from 1.0 at position 0 to 0.8 at ±1, so a page at 0.5 is drawn at 0.9; pages
     * farther out stay at 0.8. Alpha works out to 1.0 in both branches.
     */
    private class ScalePageTransformer(private val pager: ViewPager2) : ViewPager2.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            if (abs(position) <= 1) {
                page.scaleX = 0.8f + (1 - abs(position)) * (1 - 0.8f)
                page.scaleY = 0.8f + (1 - 0.8f) * (1 - abs(position))
                page.alpha = 1.0f + 0.0f * (1 - abs(position))
            } else {
                page.scaleX = 0.8f
                page.scaleY = 0.8f
                page.alpha = 1.0f
            }
            // Shifts the page by the shared offset, truncated to an int, times the remainder of
            // position over offscreenPageLimit; with the limit of 2 set in onCreate, positions 0.5
            // and 2.5 both give a factor of 0.5.
            page.translationX = -pageOffset().toInt() * (position % pager.offscreenPageLimit)
        }
    }

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding: ActivityMagicStyleDetailBinding by lazy {
        ActivityMagicStyleDetailBinding.inflate(layoutInflater)
    }
    /**
     * Chooses which side of each photo gets the spacing in the strip's item decoration.
     */
    private val isRtl by lazy {
        this.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    private val viewModel: MagicStyleResViewModel by viewModels()

    /**
     * Passed to loadStyleList and, together with skin, copied onto the chosen style item before
     * navigation; both default to 0 when the extra is absent.
     */
    private val gender by lazy { intent.getIntExtra("intent_magic_style_gender", 0) }

    private val skin by lazy { intent.getIntExtra("intent_magic_style_skin", 0) }

    private val imgPath by lazy { intent.getStringExtra("intent_magic_style_image_path").orEmpty() }

    /**
     * Face photo paths in strip order, most recently picked or submitted first; the image
     * adapter's positions index into this list, and saveImagePaths writes all of it as JSON.
     */
    val imagePaths = ArrayList<String>()

    private var imageAdapter: ImageListAdapter? = null

    /**
     * Page to open once the style list arrives; read only in loadData's callback.
     */
    private val selectorPos by lazy {
        intent.getIntExtra("intent_magic_style_item_pos", 0)
    }

    private lateinit var detailItemAdapter: MagicStyleDetailAdapter

    /**
     * Index of the selected page, updated by onPageSelected; it is still 0 when the fake drag
     * block in onCreate reads it.
     */
    private var currentPosition = 0

    /**
     * The running ad coroutine, kept so that a second tap cancels the first before starting
     * another.
     */
    private var adJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Restores the saved paths; an empty preference, a null parse result, or a null or empty
        // path list leaves imagePaths empty.
        val json: String? = AppSpUtils.getJsonSaveRoopImages()
        if (!TextUtils.isEmpty(json)) {
            val roopData =
                Gson().fromJson(json, RoopImageData::class.java)
            if (null != roopData) {
                if (roopData.imagePaths?.isEmpty() == false) {
                    imagePaths.addAll(roopData.imagePaths!!)
                }
            }
        }

        // Removing a photo refreshes the adapter, the empty-state views and the preference in that
        // order, so the stored list matches the strip after a removal.
        imageAdapter = ImageListAdapter(object : ImageListAdapter.ImageRemoveListener {
            override fun onRemove(position: Int) {
                imagePaths.removeAt(position)
                imageAdapter?.setData(imagePaths)
                updateImageVisibility()
                saveImagePaths()
            }
        })
        imageAdapter?.setData(imagePaths)
        binding.rvImage.layoutManager = LinearLayoutManager(
            this, RecyclerView.HORIZONTAL, false
        )
        // Gives every photo a spaceNormal gap on its start side: left in left-to-right layouts,
        // right in right-to-left ones.
        binding.rvImage.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val space = resources.getDimension(GalleryDimenRes.spaceNormal).toInt()
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildLayoutPosition(view)
                if (isRtl) {
                    outRect.right = space
                } else {
                    outRect.left = space
                }

            }
        })
        binding.rvImage.adapter = imageAdapter
        if (imagePaths.size == 0){
            binding.rvImage.visibility = View.INVISIBLE
        }else{
            binding.rvImage.visibility = View.VISIBLE
        }
        // Also sets the add-photo views and enables or disables the bottom buttons, which the
        // visibility check above does not do.
        updateImageVisibility()

        // 状态栏高度不同时，重设顶部占位的高度
        val deviceStatusBarHeight: Int = getStatusBarHeightNotch()
        val targetBarHeight: Int? = AppPaths.statusBarHeight
        // A missing stored height counts as a mismatch, so in that case the spacer takes the
        // device's notch-aware status bar height.
        if (targetBarHeight == null || deviceStatusBarHeight != targetBarHeight) {
            val params = binding.viewTopNotchTool.layoutParams
            params.height = getStatusBarHeightNotch()
        }

        // 初始化 viewpager 适配器
        detailItemAdapter = MagicStyleDetailAdapter(this)
        // Runs after the pager adapter is created, because the load callback submits the styles to
        // it and reads the pager's current item.
        loadData()

        binding.ivBack.setOnClickListener {
            finish()
        }

        // The first child is the pager's inner RecyclerView; turning off its overscroll effect and
        // child clipping lets the neighbouring pages show inside the padding set below.
        binding.vpDetailList.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        val childLayout = binding.vpDetailList.getChildAt(0) as ViewGroup
        childLayout.clipChildren = false
        // 待裁剪的view和子view一定要设置这两个属性 selector pager 对item的内外边距做了offset
        binding.vpDetailList.apply {
            adapter = detailItemAdapter
            offscreenPageLimit = 2
            // On a 1080 px wide screen offsetX is 172, so the centred page is 736 px wide and its
            // neighbours peek into the 172 px margins.
            val offsetX: Int = (ScreenUtils.getScreenWidth() * 0.16f).toInt()
            setPadding(offsetX, 0, offsetX, 0)

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Reads currentList by the new position, so it relies on the styles having been
                // submitted; it keeps currentPosition and the title in step with the visible page.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    EventReporter.trackEvent("roop_slide_click")
                    currentPosition = position
                    val item = detailItemAdapter.currentList[position]
                    binding.tvStyleGroupName.text = item.displayName
                    EventReporter.trackEventWithParam("roop_style_preview_show", "type", item.groupId.toString())

                }
            })
            // Registered after offscreenPageLimit is set to 2, the divisor the transformer uses
            // for positions.
            setPageTransformer(ScalePageTransformer(this))
        }
        // setCurrentItem runs only when beginFakeDrag did not start a drag; when a drag does
        // start, it is ended at once without any fakeDragBy movement.
        binding.vpDetailList.beginFakeDrag()
        if (!binding.vpDetailList.isFakeDragging) {
            binding.vpDetailList.setCurrentItem(currentPosition, false)
        }
        binding.vpDetailList.endFakeDrag()
        binding.ivNewImage.setOnClickListener {
            EventReporter.trackEvent("roop_face_add_click")
            openFaceGuide()
        }
        binding.ivAddImage.setOnClickListener {
            EventReporter.trackEvent("roop_face_add_click")
            openFaceGuide()
        }
    }

    /** The AIGC face-photo guide; its result (RESULT_FIRST_USER) opens the album with request 100. */
    private fun openFaceGuide() {
        // The same code 100 travels both as an extra and as the navigation request code, but
        // onActivityResult dispatches on resultCode only.
        val postcard = ARouter.getInstance().build("/gallery/facenotice")
            .withBoolean("key_intent_from_aiface", false)
            .withInt("key_intent_request_code", 100)
        RouterUtils.navigateForResult(postcard, this, 100)
    }

    private fun initBidding() {
        // These scene ids go to the bidding object, which then preloads them; since this runs on
        // every resume, preloading repeats each time the screen returns to the foreground.
        val sceneList = listOf("70","72")
        AigcRoopRedrawGlobalBidding.run {
            setSceneIds(sceneList)
            preloadScenes()
        }

    }

    override fun onResume() {
        super.onResume()
        initBidding()
        // Runs on each resume rather than once in onCreate, so VIP status and the ad count are
        // read again after returning from the subscription page or an ad.
        updateProButtons()
    }

    private fun submitSelection() {

        // The path is read before it is removed at the same index; with [a, b, c] and position 2
        // the list becomes [c, a, b], and c is sent on. An empty list leaves no valid index, which
        // is why updateImageVisibility disables the submit controls in that case.
        val selectPath = imagePaths?.get(imageAdapter!!.getSelectedPosition())

        imagePaths?.removeAt(imageAdapter!!.getSelectedPosition())
        imagePaths?.add(0, selectPath!!)

        saveImagePaths()

        // The style on the visible page carries the intent's skin and gender to the next screen.
        val item = detailItemAdapter.currentList[binding.vpDetailList.currentItem]
        item.skin = skin
        item.gender = gender
        ARouter.getInstance().build("/gallery/faceaigc").run {
            withString("face_fusion_from", "ARG_FROM_AIGCFACE_CHOOSE_STYLE")
            withString("imagePath", selectPath)
            withParcelable("ARG_FACEAIGC_PARAMS", item)
        }.run {
            RouterUtils.navigate(this, this@MagicAiStyleDetailActivity, false)
        }
    }

    private fun loadData() {
        // Items from the callback go to the pager; a null or empty list leaves the pager and the
        // title as they were.
        viewModel.loadStyleList(gender, {}, { items ->
            items?.let {
                if (items.isEmpty()) {
                } else {
                    detailItemAdapter.submitList(items)
                    // selectorPos comes from the intent; the pager keeps an index past the list
                    // to its last page, and the title names the page it shows.
                    binding.vpDetailList.setCurrentItem(selectorPos, false)
                    binding.tvStyleGroupName.text = items[binding.vpDetailList.currentItem].displayName
                }
            }
        })
    }

    private fun showAd() {
        // Cancels an ad flow still in progress, so only the newest one can spend a credit and
        // submit.
        if (adJob?.isActive == true) {
            adJob?.cancel()
        }
        adJob = lifecycleScope.launch {
            AigcRoopRedrawGlobalBidding.run {
                showAds(this@MagicAiStyleDetailActivity)
            }
            // Only if the job was not cancelled while the ad ran is one credit spent and the
            // selection submitted: a stored count of 2 drops to 1.
            if (isActive) {
                withContext(Dispatchers.Main) {
                    AppSpUtils.setRoopAdCount(AppSpUtils.getRoopAdCount() - 1)
                    submitSelection()
                }
            }
        }
    }

    /**
     * Updates the bottom buttons for VIP and non-VIP users.
     */
    @SuppressLint("SetTextI18n")
    private fun updateProButtons() {
        // For VIP users the pro button is resized to 54 dp with spaceNormal margins and submits
        // directly, and the ad unlock row is hidden.
        if (PurchaseManager.isVip(false)) {
            val params = binding.layoutGetPro.layoutParams
            params.height = DensityUtils.dp2px(this, 54f)
            binding.layoutGetPro.layoutParams = params
            (binding.layoutGetPro.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                resources.getDimension(GalleryDimenRes.spaceNormal).toInt()
            (binding.layoutGetPro.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                resources.getDimension(GalleryDimenRes.spaceNormal).toInt()
            binding.tvBtnRemoveAds.text = getString(GalleryStringRes.proButtonVipText)
            binding.layoutUnlockAd.visibility = View.GONE
            binding.layoutGetPro.setOnClickListener {
                val item = detailItemAdapter.currentList[binding.vpDetailList.currentItem]
                EventReporter.trackEventWithParam("roop_style_preview_click","type",item.groupId.toString())
                submitSelection()
            }
        } else {
            // A stored count of -1 means unset and is replaced by the default of 2; any other
            // stored value is used as is.
            val adCount = AppSpUtils.getRoopAdCount()
            var showAdCount = 2

            // 默认2次
            if (adCount == -1) {
                AppSpUtils.setRoopAdCount(showAdCount, true)
            } else {
                showAdCount = adCount
            }
            // While credits remain, the row shows the remaining count over getRoopAdRawCount, and
            // tapping it plays an ad before submitting. At 0 or below, the row is hidden and the
            // pro button gets the spaceProButton margins.
            if (showAdCount > 0) {
                binding.tvAdCount.text = "${showAdCount}/${AppSpUtils.getRoopAdRawCount()}"
                binding.layoutUnlockAd.setOnClickListener {
                    val item = detailItemAdapter.currentList[binding.vpDetailList.currentItem]
                    EventReporter.trackEventWithParam("roop_style_preview_click","type",item.groupId.toString())
                    showAd()
                }
            } else {
                val params = binding.layoutGetPro.layoutParams
                params.height = DensityUtils.dp2px(this, 54f)
                binding.layoutGetPro.layoutParams = params
                (binding.layoutGetPro.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                    resources.getDimension(GalleryDimenRes.spaceProButton).toInt()
                (binding.layoutGetPro.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                    resources.getDimension(GalleryDimenRes.spaceProButton).toInt()

                binding.layoutUnlockAd.visibility = View.GONE
            }

            // For non-VIP users the pro button opens the subscription page whatever the ad count.
            binding.layoutGetPro.setOnClickListener {
                ARouter.getInstance().build("/other/subscribe").run {
                    withString("open_from", "roop_preview")
                }.run {
                    RouterUtils.navigate(this, this@MagicAiStyleDetailActivity)
                }

            }
        }
    }

    /**
     * Save preference values
     */
    private fun saveImagePaths() {
        // Writes the whole list in the RoopImageData JSON form that onCreate reads back.
        val roopImageDatas = RoopImageData(imagePaths)
        val jsonData = Gson().toJson(roopImageDatas)
        AppSpUtils.setJsonSaveRoopImages(jsonData)
    }

    /**
     * Switches between the empty state and the photo strip. With no photos, selection is turned
     * off and reset to 0, the large add prompt and its animation are shown, and the submit
     * controls for the current tier are disabled; with photos the reverse holds. The tier here is
     * read from AppSpUtils.getVip.
     */
    fun updateImageVisibility() {
        if (imagePaths != null && imagePaths!!.size == 0) {
            imageAdapter?.setSelectable(false)
            imageAdapter?.setSelectedPosition(0)
            binding.rvImage.visibility = View.INVISIBLE

            binding.ivAddImage.visibility = View.INVISIBLE
            binding.ivNewImage.visibility = View.VISIBLE
            binding.tvAddImage.visibility = View.VISIBLE
            binding.lottieAddImage.visibility = View.VISIBLE

            if (AppSpUtils.getVip(false)){
                binding.layoutGetPro.isEnabled = false
                binding.tvBtnRemoveAds.isEnabled = false
            }else{
                binding.layoutUnlockAd.isEnabled = false
                binding.tvAdCount.isEnabled = false
                binding.ivBtnFree.isEnabled = false
                binding.tvBtnFree.isEnabled = false
                binding.tvAdCount.isEnabled = false
            }
        } else {

            binding.rvImage.visibility = View.VISIBLE
            binding.ivAddImage.visibility = View.VISIBLE
            binding.ivNewImage.visibility = View.INVISIBLE
            binding.tvAddImage.visibility = View.INVISIBLE
            binding.lottieAddImage.visibility = View.INVISIBLE

            if (AppSpUtils.getVip(false)){
                binding.layoutGetPro.isEnabled = true
                binding.tvBtnRemoveAds.isEnabled = true
            }else{
                binding.layoutUnlockAd.isEnabled = true
                binding.tvAdCount.isEnabled = true
                binding.tvAdCount.isEnabled = true
                binding.ivBtnFree.isEnabled = true
                binding.tvBtnFree.isEnabled = true
                binding.tvAdCount.isEnabled = true
            }
        }
    }

    override fun getTag(): String {
        // Matches the @Route path of this activity.
        return "/gallery/magicstyledetail"
    }

    @Suppress("DEPRECATION")
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d("RecommendMaterialDialog", "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatch is on resultCode alone: RESULT_OK carries an album pick, and 1, the face
        // guide's RESULT_FIRST_USER, opens the album.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (data != null) {
                    if (data.hasExtra("key_gallery_rp_data")) {
                        val albumReplaceData: AlbumReplaceDataParcelable? = data.getParcelableExtra("key_gallery_rp_data")
                        var currentPlayImagePath = albumReplaceData?.mediaRawPath
                        LogUtil.d("onActivityResult", currentPlayImagePath)
                        // A path already in the list moves to the front, so album picks never
                        // create duplicates.
                        if (imagePaths.contains(currentPlayImagePath)) {
                            imagePaths.remove(currentPlayImagePath)
                            imagePaths.add(0, currentPlayImagePath!!)
                        } else {
                            imagePaths.add(0, currentPlayImagePath!!)
                            // A new path is inserted first, and the last entry is dropped once the
                            // size reaches 10, so at most 9 remain: 9 paths become 10, then 9
                            // again.
                            if (imagePaths.size >= 10) {
                                imagePaths.removeAt(imagePaths.size - 1)
                            }
                        }

                        updateImageVisibility()
                        imageAdapter?.setData(imagePaths)
                        // The newly picked photo becomes the selected one that submitSelection
                        // will send.
                        imageAdapter?.setSelectedPosition(0)

                        saveImagePaths()

                    }
                }
            }
            1 -> {
                // Request 100 brings the album's RESULT_OK result back into the branch above.
                AlbumLauncher.launch(AlbumLauncher.getDefaultConfig(), this@MagicAiStyleDetailActivity, 100)
            }
        }
    }
}
