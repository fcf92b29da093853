/*
 * Runs the subscription paywall screen. It plays an intro video, lets the user pick between two
 * plan cards, loads store prices into those cards, and starts purchases or restores earlier ones
 * through BillingBlockManager. Which stub layout is inflated, which product IDs are used and how
 * prices are mapped onto the cards all depend on AppSpUtils.getWeekAndMonthSubscribeClose(), the
 * IAP switch value and the package variant. The string openFrom is shared state: it is read from
 * the launching intent and picks the analytics page name, the watermark side effects and where the
 * screen goes on close.
 */
package com.cydelor.other.subscribe

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.BidiFormatter
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.android.library.common.billinglib.ProductInfo
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.cydelor.base.AppPreferences
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.CountryStore
import com.cydelor.base.PackageVariant
import com.cydelor.base.billing.BillingBlockKey
import com.cydelor.base.billing.BillingBlockManager
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.dialog.PriorityDialogManager
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.FixedSizeDialog
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.ClickUtils
import com.cydelor.advanceditor.editbase.util.HttpClient
import com.cydelor.other.R

import kotlinx.coroutines.launch

@Route(path = "/other/subscribe")
class VibeSubscribeActivity : BaseEditActivity(), View.OnClickListener, Starter {

    /**
     * Owns the video player, so playback survives configuration changes; it is paused, resumed and
     * released from the matching lifecycle callbacks.
     */
    private val viewModel: PlayerViewModel by viewModels()

    /**
     * These lateinit views only exist after initViews or initLegacyViews has inflated a ViewStub,
     * so nothing may touch them before setupViews has run.
     */
    private lateinit var layoutOneMonth: ConstraintLayout
    private lateinit var layoutOneYear: ConstraintLayout
    private lateinit var layoutSubscribe: ConstraintLayout
    private lateinit var tvOneMonthPrice: TextView
    private lateinit var tvOneYearPrice: TextView
    private lateinit var tvOneYearTips: TextView
    private lateinit var tvSubscribeFreeTrial: TextView
    private lateinit var tvRecommended: TextView
    private lateinit var lottieConfirm: LottieAnimationView
    private var subscribeDialog: FixedSizeDialog? = null
    /**
     * Holds the product ID that the subscribe button buys. This starting value is always replaced
     * by the init and plan-selection methods before the user can tap.
     */
    private var selectedSku = "vip_lifetime"
    private lateinit var mVideoView: PlayerView
    private lateinit var mVideoViewPreview: ImageView
    private lateinit var ivClose: ImageView
    private lateinit var ivCloseT1: ImageView
    private lateinit var contentViewStub: ViewStub


    /**
     * Left empty when the launching intent has no "open_from" extra. It decides the reported page
     * name in resolvePageName and the exit route in navigateBackOrFinish.
     */
    private var openFrom: String = ""

    /**
     * Lazy, so the IAP switch is read once for each activity instance. The yearly trial and the
     * weekly trial test the same value against 2 and 3, so at most one of them is true.
     */
    private val isYearlyFreeTrial by lazy {
        AppSpUtils.getIapSwitch(0) == 2
    }

    private val isWeeklyFreeTrial by lazy {
        AppSpUtils.getIapSwitch(0) == 3
    }

    /**
     * True for four package variants. It changes the month card's product ID and whether that card
     * uses weekly or monthly wording.
     */
    private val isCurrentPackage: Boolean
        get() = PackageVariant.isInsStoryUnfoldEditor() ||
                PackageVariant.isPopVideoEditor() ||
                PackageVariant.isVidMixEditor() ||
                PackageVariant.isVinkleEditor()

    /**
     * Product for the left card in the new layout. For the four variants it is a weekly product,
     * with the trial ID when the switch equals 3; every other package uses the monthly product.
     */
    private val monthSku: String by lazy {
        if (isCurrentPackage) {
            if (isWeeklyTrial()) "weekly_subscribe_a" else "weekly_preimium"
        } else {
            "monthly_premium"
        }
    }

    private val weeklySku: String = "weekly_preimium"

    private val monthlySku: String = "monthly_premium"

    /**
     * Product for the right card in the new layout: the trial ID when the switch equals 2,
     * otherwise the non-trial ID.
     */
    private val yearlySku: String by lazy {
        if (isYearlyTrial()) "vip_lifetime" else "vip_2_lifetime"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_subscribe)
        // The extra must be read before setupViews and the show event, because both depend on
        // openFrom through resolvePageName.
        openFrom = intent.getStringExtra("open_from") ?: ""
        setupViews()
        EventReporter.trackEventWithParam(
            "purchase_all_show",
            "page",
            resolvePageName()
        )
        // Prices load after the views exist, because updateProductPrices writes into the card
        // TextViews.
        loadProductPrices()
    }

    private fun getSubscribeViewModel(): PlayerViewModel {
        return viewModel
    }

    private fun getWeeklySku(): String {
        return weeklySku
    }

    override fun getTag(): String {
        return "/other/subscribe"
    }

    override fun onPause() {
        super.onPause()
        // lottieConfirm is assigned by the init methods that setupViews calls, so it is ready by
        // the time any pause or resume runs.
        lottieConfirm.pauseAnimation()
        getSubscribeViewModel().pause()
    }

    override fun onResume() {
        super.onResume()
        lottieConfirm.resumeAnimation()
        getSubscribeViewModel().resume()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unlike onCreate, a missing extra here falls back to "main", which resolvePageName
        // reports as "secpage_banner".
        openFrom = intent.getStringExtra("open_from") ?: "main"
    }

    /**
     * Builds a two-part label: the price text, then a new line holding the trial string and the
     * auto-renew string. The separator between them is a full-width comma when the country code
     * starts with "zh" and ", " otherwise. Only the added part gets the smaller dimen_4 size: for
     * a 10-char price text the span covers index 10 to 10 + newLine.length.
     */
    private fun appendTrialNote(text: String): SpannableString {
        val firstLine = getString(R.string.str_3_days_free_try)
        val and = getString(R.string.subscribe_auto_renewable)
        val newLine = "\n" + firstLine + (if (CountryStore.getCountryCode().startsWith("zh")) "，" else ", ") + and
        val spanTitle = SpannableString(text + newLine)
        spanTitle.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.dimen_4)),
            text.length, text.length + newLine.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spanTitle
    }

    /**
     * The order matters. The video is set up first, then one ViewStub is inflated to create the
     * plan views, and only then are the click listeners attached to those views.
     */
    private fun setupViews() {
        val viewTopNotchTool = findViewById<View>(R.id.view_top_notch_tool)
        val notchHeight = getStatusBarHeightNotch()
        // The spacer height is overridden only when the notch height differs from
        // AppPaths.initialIndex.
        if (notchHeight != AppPaths.initialIndex) {
            viewTopNotchTool.layoutParams.height = getStatusBarHeightNotch()
        }
        initVideo()
        // When the flag is true, the new layout is used and the default plan is the monthly card
        // if the weekly trial is on, otherwise the yearly card. The legacy layout always opens
        // with the right card selected.
        if (AppSpUtils.getWeekAndMonthSubscribeClose()) {
            initViews()
            if (isWeeklyTrial()) selectMonthlyPlan() else selectYearlyPlan()
        } else {
            initLegacyViews()
            selectYearlyPlan()
        }
        // This price text and the card around it both trigger selectMonthlyPlan in onClick.
        findViewById<View>(R.id.tv_one_month_price).setOnClickListener(this)
        ivClose.setOnClickListener(this)
        ivCloseT1.setOnClickListener(this)
        layoutOneMonth.setOnClickListener(this)
        layoutOneYear.setOnClickListener(this)
        layoutSubscribe.setOnClickListener(this)
        findViewById<View>(R.id.tv_restore).setOnClickListener(this)
        findViewById<View>(R.id.tv_privacy_policy).setOnClickListener(this)
        findViewById<View>(R.id.tv_usage_agreement).setOnClickListener(this)
        // The privacy dialog is requested only after the paywall views are fully built.
        PriorityDialogManager.getInstance().showPrivacyDialog(this, null)
    }

    private fun isWeeklyTrial(): Boolean {
        return isWeeklyFreeTrial
    }

    private fun isYearlyTrial(): Boolean {
        return isYearlyFreeTrial
    }

    /**
     * Inflates the default stub with fixed texts and hides the trial close button and the
     * "recommended" badge. The selectedSku set here is replaced by the selectYearlyPlan call that
     * setupViews makes right after.
     */
    private fun initLegacyViews() {
        selectedSku = monthSku
        contentViewStub = findViewById(R.id.view_stub_content)
        // ViewStub.inflate can run only once per stub, so this method must run a single time,
        // before any findViewById of the stub's children.
        contentViewStub.inflate()
        layoutOneMonth = findViewById(R.id.cl_one_month)
        tvOneMonthPrice = findViewById(R.id.tv_one_month_price)
        layoutOneYear = findViewById(R.id.cl_12_month)
        tvOneYearPrice = findViewById(R.id.tv_12_month_price)
        tvOneYearTips = findViewById(R.id.tv_12_month_price_trial)
        layoutSubscribe = findViewById(R.id.cl_btn_subscribe)
        tvSubscribeFreeTrial = findViewById(R.id.tv_btn_trial)
        tvRecommended = findViewById(R.id.tv_recommended)
        lottieConfirm = findViewById(R.id.lottie_confirm)
        ivClose = findViewById(R.id.iv_subscribe_close)
        ivCloseT1 = findViewById(R.id.iv_subscribe_close_t1)
        ivCloseT1.visibility = View.GONE
        ivClose.visibility = View.VISIBLE
        tvRecommended.visibility = View.INVISIBLE
        tvOneMonthPrice.text = getString(R.string.iab_subscription_month_price)
        tvOneYearPrice.text = getString(R.string.iab_subscription_year_price)
        tvOneYearTips.text = getString(R.string.iab_subscription_year_tips)
    }

    /**
     * Picks the trial stub when the yearly trial is on, otherwise the default stub. In the trial
     * stub the alternate close button and the "recommended" badge are shown.
     */
    private fun initViews() {
        selectedSku = yearlySku
        contentViewStub = findViewById(
            if (isYearlyTrial()) R.id.view_stub_content_trial else R.id.view_stub_content
        )
        contentViewStub.inflate()
        layoutOneMonth = findViewById(R.id.cl_one_month)
        tvOneMonthPrice = findViewById(R.id.tv_one_month_price)
        layoutOneYear = findViewById(R.id.cl_12_month)
        tvOneYearPrice = findViewById(R.id.tv_12_month_price)
        tvOneYearTips = findViewById(R.id.tv_12_month_price_trial)
        layoutSubscribe = findViewById(R.id.cl_btn_subscribe)
        tvSubscribeFreeTrial = findViewById(R.id.tv_btn_trial)
        tvRecommended = findViewById(R.id.tv_recommended)
        lottieConfirm = findViewById(R.id.lottie_confirm)
        ivClose = findViewById(R.id.iv_subscribe_close)
        ivCloseT1 = findViewById(R.id.iv_subscribe_close_t1)

        if (isYearlyTrial()) {
            ivCloseT1.visibility = View.VISIBLE
            ivClose.visibility = View.GONE
            tvRecommended.visibility = View.VISIBLE
        } else {
            ivCloseT1.visibility = View.GONE
            ivClose.visibility = View.VISIBLE
            tvRecommended.visibility = View.INVISIBLE
        }
        // These are placeholder texts. updateProductPrices replaces them once the store returns
        // details for monthSku and yearlySku.
        tvOneMonthPrice.text = getString(if (isCurrentPackage) R.string.iab_subscription_month_price else R.string.iab_subscription_year_price)
        tvOneYearPrice.text = getString(R.string.iab_subscription_yearly_price)
        tvOneYearTips.text = getString(R.string.iab_subscription_year_tips)

        // The extra description appears only when neither trial is active; a tvSubscribeDesc view
        // must exist in whichever stub was inflated.
        if (!isWeeklyTrial() && !isYearlyTrial()) {
            findViewById<TextView>(R.id.tvSubscribeDesc)
                .text = getString(R.string.iab_free_trial_info)
        }
    }

    /**
     * A cover image from assets is shown until the view model reports that the first frame has
     * rendered; then the image is hidden so the video shows through.
     */
    private fun initVideo() {
        mVideoView = findViewById(R.id.video_subscribe)
        mVideoViewPreview = findViewById(R.id.iv_video_preview)

        Glide.with(this)
            .load("file:///android_asset/subscribe/subscribe_video_cover3.webp")
            .into(mVideoViewPreview)

        getSubscribeViewModel().initPlayer()
        // The PlayerView can be bound only after initPlayer. If getPlayer returns null, the view
        // gets no player.
        mVideoView.player = getSubscribeViewModel().getPlayer()?.player
        getSubscribeViewModel().setDataSource("asset:///subscribe/subscribe_guide.mp4", false)
        getSubscribeViewModel().getFirstFrameRenderedLiveData().observe(this) {
            if (it) {
                mVideoViewPreview.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        // Every click is dropped when ClickUtils.isValid() returns false.
        if (!ClickUtils.isValid()) return
        when (v.id) {
            R.id.iv_subscribe_close, R.id.iv_subscribe_close_t1 -> navigateBackOrFinish()
            R.id.cl_one_month, R.id.tv_one_month_price -> {
                // Plan switching is ignored while the retry dialog is showing, so the selection
                // cannot change behind it.
                if (subscribeDialog?.isShowing == true) {
                    return
                }
                selectMonthlyPlan()
            }

            R.id.cl_12_month -> {
                if (subscribeDialog?.isShowing == true) {
                    return
                }
                selectYearlyPlan()
            }

            R.id.cl_btn_subscribe -> startPurchase()
            R.id.tv_privacy_policy -> {
                val privacyPolicy = getString(R.string.str_privacy_policy)
                openWebPage(privacyPolicy, "https://res.subscribe.example/aboutus/src/policy.html")
            }

            R.id.tv_usage_agreement -> {
                val serviceAgreement = getString(R.string.str_term_of_us)
                openWebPage(serviceAgreement, "https://res.subscribe.example/aboutus/src/service.html")
            }

            R.id.tv_restore -> {
                // Restores purchases from the subscription products queried under the same billing
                // key. A null result is treated as an empty list and ends in the failure toast.
                BillingBlockManager.getInstance()
                    .queryPurchasedSubs(BillingBlockKey.KEY_SUBSCRIBE) { purchasedSubs ->
                        val purchaseInfos = purchasedSubs ?: ArrayList()
                        lifecycleScope.launch {
                            var purchased = false
                            var purchaseRemove = false
                            if (purchaseInfos.isNotEmpty()) {
                                for (p in purchaseInfos) {
                                    p.purchase?.let {
                                        // Only entries whose purchase state equals 1 count.
                                        // return@let leaves just this entry's lambda; the loop
                                        // goes on to the next purchase.
                                        if (it.purchaseState == 1) {
                                            if (PackageVariant.hasSeparateWatermarkPurchase()) {
                                                // watermark removal products are not counted as a subscription
                                                if (p.productId != "remove_watermark_year" && p.productId != "remove_watermark") {
                                                    purchased = true
                                                    return@let
                                                }
                                                purchaseRemove = true
                                            } else {
                                                purchased = true
                                            }
                                        }
                                    }
                                }
                            }
                            // The watermark setting is written only when a watermark product was
                            // found, and it is given the value of purchased. For example, a lone
                            // "remove_watermark" purchase gives purchased=false and
                            // purchaseRemove=true, so it writes false, marks the subscription as
                            // not successful, still shows the success toast and leaves the screen.
                            if (purchaseRemove) {
                                AppPreferences.getInstance()
                                    .setWatermarkEnabled(AppContextProvider.getAppContext(), purchased)
                            }
                            PurchaseManager.setSubscribeSuccess(purchased)
                            if (purchased || purchaseRemove) {
                                ToastUtils.showText(
                                    applicationContext,
                                    getString(R.string.iab_subscription_restore_success)
                                )
                                navigateBackOrFinish()
                            } else {
                                ToastUtils.showText(
                                    applicationContext,
                                    getString(R.string.iab_subscription_restore_fail)
                                )
                            }
                        }
                    }
            }
        }
    }

    /**
     * Opens the in-app web page route, passing the title and the address as string extras.
     */
    private fun openWebPage(title: String, url: String) {
        val postcard = ARouter.getInstance()
            .build("/other/web")
            .withString("text", title)
            .withString("http", url)
        RouterUtils.navigate(postcard, this)
    }

    /**
     * Two callbacks: on a successful billing start it queries the subscription details and applies
     * them inside lifecycleScope, which runs on the main thread; on failure it shows a toast and
     * the retry dialog, but only while the activity is alive.
     */
    private fun loadProductPrices() {
        BillingBlockManager.getInstance().startBilling(BillingBlockKey.KEY_SUBSCRIBE,
            applicationContext, {
                BillingBlockManager.getInstance().querySubsProductDetails(BillingBlockKey.KEY_SUBSCRIBE) { productInfoList ->
                    lifecycleScope.launch {
                        updateProductPrices(productInfoList)
                    }
                }
            }, {
                if (!isActivityDestroyed) {
                    Log.d("ProductPrice", "updateProductPrice:query  Failed")
                    // The failure callback can arrive off the main thread, so the UI work is
                    // posted to it.
                    runOnUiThread {
                        ToastUtils.showToast(applicationContext, R.string.ConnectFail)
                        showRetryDialog()
                    }
                }
            })
    }

    private fun selectMonthlyPlan() {
        // In the new layout the left card buys monthSku; in the legacy layout it buys the weekly
        // product.
        selectedSku = if (AppSpUtils.getWeekAndMonthSubscribeClose()) monthSku
        else getWeeklySku()
        layoutOneMonth.isSelected = true
        layoutOneYear.isSelected = false
        tvOneMonthPrice.typeface =
            if (PackageVariant.isVinkleEditor()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        tvOneYearPrice.typeface = Typeface.DEFAULT
        tvRecommended.visibility = View.INVISIBLE
    }

    private fun selectYearlyPlan() {
        // In the new layout the right card buys yearlySku; in the legacy layout it buys the
        // monthly product. This matches where applyMonthlyPrice writes each price.
        selectedSku = if (AppSpUtils.getWeekAndMonthSubscribeClose()) yearlySku
        else monthlySku
        layoutOneMonth.isSelected = false
        layoutOneYear.isSelected = true
        tvSubscribeFreeTrial.visibility = View.VISIBLE
        // The badge is shown again only for the yearly trial in the new layout. selectMonthlyPlan
        // always hides it.
        if (isYearlyTrial() && AppSpUtils.getWeekAndMonthSubscribeClose()) {
            tvRecommended.visibility = View.VISIBLE
        }
        tvOneMonthPrice.typeface = Typeface.DEFAULT
        tvOneYearPrice.typeface =
            if (PackageVariant.isVinkleEditor()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
    }

    /**
     * 更新价格
     */
    private fun updateProductPrices(productInfoList: List<ProductInfo>?) {
        // An empty or null list counts as a price error: it is logged as an event, then a toast
        // and the retry dialog follow. Otherwise each product is matched by ID against the card
        // product IDs, and unmatched products are skipped.
        Log.d("ProductPrice", "updateProductPrice:" + productInfoList)
        if (productInfoList.isNullOrEmpty()) {
            if (!isActivityDestroyed) {
                EventReporter.trackEvent("IAP_price_error")

                runOnUiThread {
                    ToastUtils.showToast(applicationContext, R.string.ConnectFail)
                    showRetryDialog()
                }
            }
        } else {
            val bidiFormatter = BidiFormatter.getInstance()
            for (productInfo in productInfoList) {
                // The flag is read again for each product. When it is false, pricing goes entirely
                // through applyMonthlyPrice.
                if (!AppSpUtils.getWeekAndMonthSubscribeClose()) {
                    applyMonthlyPrice(productInfo)
                    continue
                }

                val curProductId = productInfo.productId
                // The price is bidi-wrapped so that currency symbols keep their order inside
                // right-to-left strings.
                val price = bidiFormatter.unicodeWrap(productInfo.price)
                if (curProductId == monthSku) {
                    val formattedText =
                        String.format(
                            resources.getString(
                                if (isCurrentPackage) R.string.price_format_week
                                else R.string.price_format_month
                            ), price
                        )
                    tvOneMonthPrice.text =
                        if (isCurrentPackage && isWeeklyTrial()) {
                            appendTrialNote(formattedText)
                        } else formattedText
                } else if (curProductId == yearlySku) {
                    val formattedText =
                        String.format(
                            resources.getString(R.string.price_format_year),
                            price
                        )
                    tvOneYearPrice.text =
                        if (isYearlyTrial()) {
                            appendTrialNote(formattedText)
                        } else formattedText
                }
            }
        }
    }

    /**
     * Legacy mapping: the monthly product's price goes on the right card and the weekly product's
     * price on the left card. For example, a monthly price goes into tvOneYearPrice using the
     * monthly format.
     */
    private fun applyMonthlyPrice(productInfo: ProductInfo) {
        val bidiFormatter = BidiFormatter.getInstance()
        val curProductId = productInfo.productId
        val price = bidiFormatter.unicodeWrap(productInfo.price)
        if (curProductId == monthlySku) {
            val formattedText = String.format(
                resources.getString(R.string.price_format_month),
                price
            )
            tvOneYearPrice.text = formattedText
        } else if (curProductId == weeklySku) {
            val formattedText = String.format(
                resources.getString(R.string.price_format_week),
                price
            )
            tvOneMonthPrice.text = formattedText
        }
    }

    /**
     * The dialog is built once and reused. Its listeners call loadProductPrices again, or leave
     * the screen, after dismissing it.
     */
    private fun showRetryDialog() {
        if (subscribeDialog == null) {
            subscribeDialog = FixedSizeDialog(
                this,
                resources.getDimension(R.dimen.dimen_two).toInt(),
                resources.getDimension(R.dimen.dimen_one).toInt()
            )
            subscribeDialog?.setContentView(R.layout.dialog_reminder_layout)
            subscribeDialog!!.setCanceledOnTouchOutside(true)
            val dia_content = subscribeDialog!!.findViewById<TextView>(R.id.tv_sub_title)
            dia_content.textSize = 16f
            val cancel = subscribeDialog!!.findViewById<TextView>(R.id.tv_dialog_skip)
            val accept = subscribeDialog!!.findViewById<TextView>(R.id.tv_dialog_retry)
            cancel.setOnClickListener {
                hideDialog()
                navigateBackOrFinish()
            }
            accept.setOnClickListener {
                hideDialog()
                loadProductPrices()
            }
        }
        // A dialog already on screen is dismissed and then shown again. Nothing is shown once the
        // activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            if (subscribeDialog?.isShowing == true) {
                subscribeDialog?.dismiss()
            }
            subscribeDialog?.show()
        }
    }

    private fun hideDialog() {
        subscribeDialog?.dismiss()
    }

    private fun startPurchase() {
        // Without a network connection no purchase flow starts; only the connection toast is
        // shown.
        if (!HttpClient.isNetworkAvailable(applicationContext)) {
            ToastUtils.showToast(applicationContext, R.string.ConnectFail)
            return
        }

        BillingBlockManager.getInstance().purchaseProduct(
            BillingBlockKey.KEY_SUBSCRIBE, selectedSku, this
        ) { _, purchase ->
            purchase?.let {
                PurchaseManager.setSubscribeSuccess(true)
                if (openFrom == "AIfaceWatermark" || openFrom == "watermark_delete") {
                    AppPreferences.getInstance().setWatermarkEnabled(
                        AppContextProvider.getAppContext(), false
                    )
                }
                EventReporter.trackEvent("gx_in_purchase")
                EventReporter.trackEventWithParams(
                    "purchase_all_click_success",
                    mutableMapOf("page" to resolvePageName(), "product" to selectedSku)
                )

                // selectedSku is read when the callback runs, and it fills both "type" and
                // "product_id".
                val parm = Bundle().apply {
                    putString("from", openFrom)
                    putString("type", selectedSku)
                    putString("source", resolvePageName())
                    putString("product_id", selectedSku)
                }
                BillingBlockManager.getInstance().setExtraParam(parm)

                reportPurchaseSuccess()

                navigateBackOrFinish()

            }
        }
        // This click event is sent as soon as the purchase request is issued, whatever its
        // outcome.
        EventReporter.trackEventWithParams(
            "purchase_all_click",
            mutableMapOf("page" to resolvePageName(), "product" to selectedSku)
        )
    }

    /**
     * Maps the entry point to an analytics page name; unknown values pass through unchanged. For
     * example, "result_popup" and "secpage_vip_template" both map to "secpage_vip_template",
     * "AIfaceWatermark" maps to "watermark", and an empty openFrom stays empty.
     */
    private fun resolvePageName(): String = when (openFrom) {
        "main" -> "secpage_banner"
        "result_popup",
        "secpage_vip_template" -> "secpage_vip_template"
        "splash" -> "welcome"
        "save" -> "save"
        "preview" -> "secpage_icon"
        "banner" -> "setting"
        "AIface_Loading" -> "AIface_Loading"
        "AIfaceWatermark" -> "watermark"
        "clean" -> "clean"
        "aichat" -> "aichat"
        "watermark_delete" -> "watermark"
        else -> openFrom
    }

    private fun reportPurchaseSuccess() {
        // Only the two template entry points get this extra event: "result_popup" reports
        // from=result and "secpage_vip_template" reports from=secpage.
        if (TextUtils.equals(openFrom, "result_popup") || TextUtils.equals(openFrom, "secpage_vip_template")) {
            val fromValue = if (TextUtils.equals(openFrom, "result_popup")) {
                "result"
            } else {
                "secpage"
            }
            EventReporter.trackEventWithParams(
                "purchase_vip_template_success",
                mutableMapOf("from" to fromValue)
            )
        }
    }

    /**
     * A launch from the splash screen goes on to the home route and a launch from chat goes to the
     * chat home route, each through RouterUtils with its third argument set to true. Every other
     * entry point simply finishes the activity.
     */
    private fun navigateBackOrFinish() {
        when (openFrom) {
            "splash" -> {
                EventReporter.trackEvent("Subscribe_activity_jump")
                val postcard = ARouter.getInstance().build("/home/main")
                RouterUtils.navigate(postcard, this, true)
            }

            "aichat" -> {
                val postcard = ARouter.getInstance().build("/chat/chathome")
                RouterUtils.navigate(postcard, this, true)
            }

            else -> finish()
        }
    }


    /**
     * Each call to finish also removes the subscription billing blocks registered under this key.
     */
    override fun finish() {
        super.finish()
        BillingBlockManager.getInstance().removeBlocks(BillingBlockKey.KEY_SUBSCRIBE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Player resources are released when the activity is destroyed, after the base class
        // teardown.
        getSubscribeViewModel().release()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back presses go through the same route as the close buttons, so a splash or chat launch
        // is sent on rather than simply finished.
        navigateBackOrFinish()
    }
}
