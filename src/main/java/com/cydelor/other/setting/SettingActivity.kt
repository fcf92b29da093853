/*
 * Drives the settings screen. It sets up rows for rating, sharing, language, upload, cache
 * clearing, a follow link, saved videos, HD output, watermark and VIP, and sends most taps through
 * the shared onClick dispatcher. The feedback row and the two switches use their own listeners
 * instead. onCreate reads the setLanguage extra, then initViews finds the views and starts the
 * background language load, and then bindListeners attaches handlers, which need the views already
 * assigned. The watermark and HD switches write to AppPreferences, while onResume re-syncs them
 * and turns the watermark back on for non-VIP users. The cacheClearStatus field ties the feedback
 * flow across onStart and onResume, so that a delayed hint shows once the user returns.
 */
package com.cydelor.other.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.android.library.common.billinglib.Billing
import com.google.gson.Gson
import com.kyleduo.switchbutton.SwitchButton
import com.lanrovo.feedback.lib.FeedBackTool
import com.cydelor.base.AppPreferences
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.CountryStore
import com.cydelor.base.PackageVariant
import com.cydelor.base.bean.LanguageBean
import com.cydelor.base.bean.LanguageConfig
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.dialog.LanguageDialog
import com.cydelor.base.event.EventReporter
import com.cydelor.base.executors.threadpool.ThreadPoolManager
import com.cydelor.base.executors.threadpool.task.NamedTask
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.util.FileUtil
import com.cydelor.base.util.LinkUtils
import com.cydelor.base.util.RateUtils
import com.cydelor.base.view.CommonDialog
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.ToastUtil
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LayoutDirectionUtils
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.MarketUtils
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.common.utils.DebugConfig
import com.cydelor.common.utils.device.AppVersionUtils
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.other.DimenIds
import com.cydelor.other.DrawableIds
import com.cydelor.other.LayoutIds
import com.cydelor.other.StringRes
import com.cydelor.other.ViewIds
import com.selvedex.subscribe.SubscribeStrategyCenter

import java.io.File
import java.util.HashSet
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered with ARouter under the same path that getTag returns and that showLanguageDialog
 * navigates to when it relaunches this screen.
 */
@Route(path = "/other/setting")
class SettingActivity : BaseEditActivity(), View.OnClickListener, Starter {

    override fun getTag(): String = "/other/setting"

    companion object {
        private const val TAG = "SettingActivity"
        /**
         * Milliseconds that onResume's posted runnable waits before deciding whether to show the
         * return hint.
         */
        private const val TOAST_DELAY_TIME: Long = 1000
    }

    /**
     * Counts taps on plutusLogIcon. onClick stops incrementing once the count reaches 7, so each
     * debug threshold (3 and 6) is crossed at most once per activity instance.
     */
    private var plutusClickCount = 0

    /**
     * Read from AppSpUtils in initViews. When it is null or empty, the follow row is hidden and
     * never gets a click listener.
     */
    private var tiktokUrl: String? = null
    /**
     * Only affects row backgrounds and group visibility in initViews. onClick always opens
     * tiktokUrl, never this value.
     */
    private var tiktokFallbackUrl: String? = null

    /**
     * Set in onPause and cleared in onResume. The delayed runnable posted by onResume checks it,
     * so the hint toast is skipped if the screen was left within the delay.
     */
    private var isPaused = false

    /**
     * True only when showLanguageDialog relaunched this screen after a language pick. In that case
     * onBackPressed also sends the user to the home route.
     */
    private var openedFromLanguageSetting = false

    /**
     * Moves from 0 to 1 in the feedback onSuccess callback, from 1 to 2 in onStart when the screen
     * comes back into view, and from 2 back to 0 when onResume's delayed toast fires.
     */
    private var cacheClearStatus = 0 //0:初始默认状态 1：点击反馈状态 2：反馈页返回状态

    /**
     * Built on the first clear-cache tap and reused for later taps, so its button listeners are
     * attached only once.
     */
    private var clearCacheDialog: CommonDialog? = null

    private lateinit var tvMemSize: TextView
    private lateinit var flMyVideo: FrameLayout
    private lateinit var flShare: FrameLayout
    private lateinit var tvAppVersion: TextView
    private lateinit var vipContainer: RelativeLayout
    private lateinit var watermarkLayout: ConstraintLayout
    private lateinit var plutusLogIcon: ImageView
    private lateinit var tvLanguage: TextView
    /**
     * Defaults kept until loadLanguageBeans finds a bean whose code matches the device locale
     * language. languageCode is also the fallback preselection in showLanguageDialog.
     */
    var languageName: String = "English"
    var languageCode: String = "en"
    /**
     * Filled by background work in loadLanguageBeans. Until that finishes, showLanguageDialog sees
     * an empty set and does nothing.
     */
    var languageBeans: MutableSet<LanguageBean>? = null
    private lateinit var watermarkSwitch: SwitchButton
    private lateinit var hdSwitch: SwitchButton

    /**
     * The two editor variants checked here use the deep-status fullscreen mode; every other
     * variant keeps the base behaviour.
     */
    override fun fullscreenDefaultShowState() {
        if (PackageVariant.isVidmixEditor() || PackageVariant.isSlideshowMakerEditor()) {
            fullscreenImplyShowStateWithDeepStatus()
        } else {
            super.fullscreenDefaultShowState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activitySetting)
        // This extra is only put by showLanguageDialog's relaunch, so a normal launch reads false.
        openedFromLanguageSetting = intent.getBooleanExtra("setLanguage", false)
        initViews()
        bindListeners()
        EventReporter.onEvent("setting_show")
    }

    /**
     * Must run after initViews, because flShare, watermarkLayout, flMyVideo, watermarkSwitch and
     * hdSwitch are lateinit fields assigned there.
     */
    private fun bindListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.flRate).setOnClickListener(this)
        flShare.setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.flLanguage).setOnClickListener(this)
        watermarkLayout.setOnClickListener(this)
        flMyVideo.setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.flClearCache).setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.flUpload).setOnClickListener(this)
        // Unchecking turns the watermark off. A non-VIP user is sent to the subscribe page, but
        // the off state is still saved, and onResume turns it back on if they return without VIP.
        watermarkSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!isChecked) {
                    trackSettingClick("watermark")
                    val isVipUser = PurchaseManager.isVip(false)
                    if (!isVipUser) {
                        openSubscribePage("watermark_delete")
                    }
                }
                LogUtil.debug("tag", "isChecked: $isChecked")
                AppPreferences.instance.setWatermarkEnabled(
                    AppContextProvider.getContext(),
                    isChecked
                )
            }

        })
        // Only VIP users get the new state saved. For others, checking opens the subscribe page,
        // and the unsaved switch state is overwritten from the preference in onResume.
        hdSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                // Tracked on every change, in either direction, whether or not the user is VIP.
                trackSettingClick("HD")
                val isVipUser = PurchaseManager.isVip(false)
                if (isChecked) {
                    if (!isVipUser) {
                        openSubscribePage("face_video_hd")
                    }
                }
                if (isVipUser) {
                    AppPreferences.instance.setHdEnabled(
                        AppContextProvider.getContext(),
                        isChecked
                    )
                }
            }

        })

    }

    /**
     * Finds views, hides rows that do not apply to this package variant or to the stored links,
     * and restores switch states from AppPreferences.
     */
    private fun initViews() {
        val notch = getStatusBarHeightNotch()
        val notchViewTool = findViewById<View>(ViewIds.viewTopNotchTool)
        // The notch spacer height is only overridden when the measured notch height differs from
        // AppPaths.initialIndex; otherwise the layout's own height stays.
        if (AppPaths.initialIndex != notch) {
            notchViewTool.layoutParams.height = getStatusBarHeightNotch()
        }
        tvMemSize = findViewById(ViewIds.tvMemSize)
        tvMemSize.text = getCacheSize(applicationContext)

        val flTiktok = findViewById<FrameLayout>(ViewIds.flFollowTiktok)
        val tiktokSplitView = findViewById<View>(ViewIds.viewSplitTiktok)

        flMyVideo = findViewById(ViewIds.rlMyVideo)
        flShare = findViewById(ViewIds.flShare)

        watermarkLayout = findViewById(ViewIds.rlSettingWatermark)
        hdSwitch = findViewById(ViewIds.hdSwitch)

        tiktokUrl = AppSpUtils.companion.tiktokLink
        tiktokFallbackUrl = AppSpUtils.companion.insLink
        // With a follow link but no fallback link, the follow row is the last item of its group,
        // so it gets the bottom-rounded background.
        if (!tiktokUrl.isNullOrEmpty()) {
            flTiktok.setOnClickListener(this)
            if (tiktokFallbackUrl.isNullOrEmpty()) {
                flTiktok.setBackgroundResource(DrawableIds.bgSettingItemBottom)
            }
        } else {
            flTiktok.visibility = View.GONE
            tiktokSplitView.visibility = View.GONE
        }
        // With neither link, the whole group holding the follow row is hidden and the share row
        // stands alone, so it gets the fully rounded background.
        if (tiktokUrl.isNullOrEmpty() && tiktokFallbackUrl.isNullOrEmpty()) {
            (tiktokSplitView.parent as ViewGroup).visibility = View.GONE
            flShare.setBackgroundResource(DrawableIds.bgSettingItemRound)
        }
        // Only these variants keep the saved-videos and HD rows. Elsewhere both are hidden, and
        // the watermark row becomes a standalone rounded item with its own top margin.
        if (PackageVariant.isVinkleOrVidmixEditor()) {
            findViewById<ConstraintLayout>(ViewIds.rlHd).setOnClickListener(this)
        } else {
            flMyVideo.visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.rlHd).visibility = View.GONE
            findViewById<View>(ViewIds.viewSplitHd).visibility = View.GONE
            watermarkLayout.setBackgroundResource(DrawableIds.bgSettingItemRound)
            val layoutParams =
                watermarkLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin =
                watermarkLayout.resources.getDimension(DimenIds.settingWatermarkTopMargin).toInt()
            watermarkLayout.layoutParams = layoutParams
            findViewById<View>(ViewIds.viewSplitWatermark).visibility = View.GONE
        }
        findViewById<TextView>(ViewIds.tvAppVip).text = resources.getString(
            StringRes.appName
        ) + " VIP"

        tvLanguage = findViewById(ViewIds.tvLanguage)
        // The set must exist before loadLanguageBeans starts, because the coroutine adds to it
        // through a safe call and would otherwise add nothing.
        languageBeans = HashSet()
        loadLanguageBeans()

        watermarkSwitch = findViewById(ViewIds.watermarkSwitch)
        watermarkSwitch.setCheckedImmediately(
            AppPreferences.instance.isWatermarkEnabled(
                applicationContext
            )
        )
        // hdSwitch was found earlier in this method, so here it only takes the saved HD
        // preference.
        hdSwitch.setCheckedImmediately(AppPreferences.instance.isHdEnabled(applicationContext))
        vipContainer = findViewById(ViewIds.rlVipContainer)
        vipContainer.setOnClickListener(this)
        plutusLogIcon = findViewById(ViewIds.ivPlutusLogVisible)
        plutusLogIcon.setOnClickListener(this)
        tvAppVersion = findViewById(ViewIds.tvVersionname)
        tvAppVersion.text = this.resources.getString(
            StringRes.versionPrefix
        ) + AppVersionUtils.getVersionName(this.applicationContext)
        // The version text accepts clicks, but this listener does nothing with them.
        tvAppVersion.setOnClickListener(EmptyClickListener)
        // Opening feedback needs a network connection; offline, the user gets a toast built from
        // the noAppFound string instead.
        findViewById<FrameLayout>(ViewIds.flFeedback).setOnClickListener {
            trackSettingClick("feedback")
            if (NetworkUtils.isNetworkAvailable(this)) {
                val postcard = ARouter.getInstance().build("/other/feedback")
                RouterUtils.navigate(postcard, this)
            } else {
                ToastUtils.showText(this, this.getString(StringRes.noAppFound))
            }
        }
    }

    /**
     * Stateless no-op listener; being an object, it is one shared instance.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing home instance in the back
     * stack.
     */
    private fun navigateHome() {
        val postcard = ARouter.getInstance().build("/home/main")
        postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        RouterUtils.navigate(postcard, this, true)
    }

    /**
     * openFrom is passed to the subscribe page as open_from, for example watermark_delete or
     * face_video_hd from the switches.
     */
    private fun openSubscribePage(openFrom: String?) {
        val postcard =
            ARouter.getInstance().build("/other/subscribe").withString("open_from", openFrom)
        RouterUtils.navigate(postcard, this)
    }

    /**
     * After a language relaunch, back first finishes whatever AppPaths.currentActivity holds and
     * opens home. Then the default back handling closes this screen.
     */
    override fun onBackPressed() {
        if (openedFromLanguageSetting) {
            AppPaths.currentActivity.finish()
            navigateHome()
        }
        super.onBackPressed()
    }


    /**
     * Single dispatcher for every view that registered this as its listener; ids that match no
     * branch fall into the empty else. The feedback row uses its own lambda and never reaches
     * here.
     */
    override fun onClick(v: View?) {
        val id = v!!.id
        when {
            id == ViewIds.ivBack -> {
                onBackPressed()
            }
            id == ViewIds.flRate -> {
                // The rating prompt opens only if MarketUtils reports a market is available, but
                // the tap is tracked either way.
                if (MarketUtils.isAvailable(this)) {
                    RateUtils.showRate(
                        this,
                        true,
                        AppSpUtils.companion.showCountForThisVersion(0)
                    )
                }
                trackSettingClick("rate")
            }
            id == ViewIds.flShare -> {
                shareApp()
                trackSettingClick("share")
            }
            id == ViewIds.flLanguage -> {
                trackSettingClick("language")
                showLanguageDialog()
            }
            id == ViewIds.flUpload -> {
                trackSettingClick("upload")
                checkUploadAgreement()
            }
            id == ViewIds.flClearCache -> {
                trackSettingClick("clear")
                showClearCacheDialog()
            }
            id == ViewIds.flFollowTiktok -> {
                trackSettingClick("tiktok")
                LinkUtils.openUrl(this, tiktokUrl)
            }
            id == ViewIds.rlMyVideo -> {
                trackSettingClick("myVideo")
                val postcard = ARouter.getInstance().build("/other/mystory")
                    .withString("open_from", "main")
                RouterUtils.navigate(postcard, this)
            }
            // For VIP users, toggling the switch fires hdSwitch's listener, which saves the new
            // state. Non-VIP users with HD off go straight to the subscribe page without touching
            // the switch. Taps while HD is on do nothing for them.
            id == ViewIds.rlHd -> {
                val isVipUser = PurchaseManager.isVip(false)
                if (isVipUser) {
                    hdSwitch.setChecked(!hdSwitch.isChecked)
                } else {
                    if(!hdSwitch.isChecked) {
                        openSubscribePage("face_video_hd")
                    }
                }
            }
            // Flipping the switch goes through watermarkSwitch's listener, so the VIP check and
            // the saving happen there.
            id == ViewIds.rlSettingWatermark -> {
                watermarkSwitch.setChecked(!watermarkSwitch.isChecked)
            }
            id == ViewIds.rlVipContainer -> {
                val postcard = ARouter.getInstance().build("/other/subscribe")
                    .withString("open_from", "banner")
                RouterUtils.navigate(postcard, this)
                trackSettingClick("purchase")
            }
            id == ViewIds.ivPlutusLogVisible -> {
                // Worked case: taps one to seven give counts 1 to 7. The eighth tap sees 7 and
                // adds 0, so the count stays 7 and neither debug switch fires again.
                plutusClickCount += if (plutusClickCount <= 6) 1 else 0
                // The third tap turns on the stat debug log through DebugConfig; the sixth tap
                // turns on UniversalTracker debug mode.
                if (plutusClickCount == 3) {
                    DebugConfig.setStatLogEnabled(true)
                    Log.d(TAG, "You Are Open FirebaseStat Log")
                }
                if (plutusClickCount == 6) {
                    UniversalTracker.getInstance().setDebug(true)
                    Log.d(TAG, "You Are Open Plutus Log")
                }
            }
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        // The runnable is posted before isPaused is cleared, but it runs TOAST_DELAY_TIME later.
        // By then isPaused shows whether the screen is still in front.
        mHandler.postDelayed({
            if (!isPaused && cacheClearStatus == 2) {
                cacheClearStatus = 0
                ToastUtil.showShortText(applicationContext,
                    this@SettingActivity.getString(StringRes.rateHint)
                )
            }
        }, TOAST_DELAY_TIME)
        isPaused = false
        // VIP users never see the banner. For others the banner shows, and a watermark left off is
        // turned back on in both the preferences and the switch.
        val isVipUser = PurchaseManager.isVip(false)
        if (isVipUser) {
            vipContainer.visibility = View.GONE
        } else {
            vipContainer.visibility = View.VISIBLE
            val instance = AppPreferences.instance
            if (!instance.isWatermarkEnabled(AppContextProvider.getContext())) {
                instance.setWatermarkEnabled(AppContextProvider.getContext(), true)
                watermarkSwitch.setCheckedImmediately(true)
            }
        }
        // Re-syncing here undoes any HD switch change a non-VIP user made, since those changes are
        // never saved.
        hdSwitch.setCheckedImmediately(AppPreferences.instance.isHdEnabled(applicationContext))

    }

    /**
     * Runs when the screen becomes visible again after the feedback flow, promoting the status so
     * the following onResume can show the hint.
     */
    override fun onStart() {
        super.onStart()
        if (cacheClearStatus == 1) {
            cacheClearStatus = 2
        }
    }

    private fun trackSettingClick(function: String?) {
        // A null function name is reported as an empty string.
        EventReporter.onEvent("setting_click", "function", function.orEmpty())
    }

    /**
     * The shared text is the localized share string, a newline, then the store link with a
     * referrer for setting shares. createChooser lets the user pick the target app.
     */
    private fun shareApp() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        var strText = this.getString(StringRes.shareText)
        strText += "\n"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "$strText" + "https://play.google.com/store/apps/details?id=your.package.name&referrer=utm_source%3Dsetting_share"
        )
        startActivity(Intent.createChooser(intent, resources.getText(StringRes.shareChooserTitle)))
    }

    /**
     * Dialog size comes from dimension resources. The title is set to 16sp, with a 32 dp top
     * margin and 20 dp side margins converted through DensityUtils2.
     */
    private fun showClearCacheDialog() {
        if (clearCacheDialog == null) {
            val dialogWidth = resources.getDimension(DimenIds.clearCacheDialogWidth).toInt()
            val dialogHeight = resources.getDimension(DimenIds.clearCacheDialogHeight).toInt()
            val dialog = CommonDialog(this, dialogWidth, dialogHeight)
            val dialogView =
                LayoutInflater.from(this).inflate(LayoutIds.dialogCommon, null as ViewGroup?, false)

            dialog.setContentView(dialogView)
            val tvTitle = dialog.findViewById<TextView>(ViewIds.tvDialogTitle)
            tvTitle.textSize = 16f
            tvTitle.text = this.getString(StringRes.clearCacheTitle)
            val layoutParams = tvTitle.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = DensityUtils2.dp2px(this.applicationContext, 32f)
            layoutParams.marginStart = DensityUtils2.dp2px(this.applicationContext, 20f)
            layoutParams.marginEnd = DensityUtils2.dp2px(this.applicationContext, 20f)
            tvTitle.layoutParams = layoutParams

            val tvRight = dialog.findViewById<TextView>(ViewIds.tvDialogYes)
            tvRight.text = this.getString(StringRes.confirm)
            val tvLeft = dialog.findViewById<TextView>(ViewIds.tvDialogNo)
            tvLeft.text = this.getString(StringRes.cancel)
            // The cancel button only dismisses. The confirm button runs ClearCacheClickListener,
            // which dismisses and then clears.
            tvLeft.setOnClickListener(DismissDialogClickListener(dialog))
            tvRight.setOnClickListener(ClearCacheClickListener(dialog, this))
            clearCacheDialog = dialog
        }
        clearCacheDialog?.show()
    }

    private class DismissDialogClickListener(private val dialog: CommonDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Holds the activity to reach its private cache size view and helpers. The size text is read
     * before deletion, so the event reports the amount that was cleared.
     */
    private class ClearCacheClickListener(
        private val dialog: CommonDialog,
        private val activity: SettingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val cache = activity.tvMemSize.text.toString()
            dialog.dismiss()
            // The cache path is taken from dialog.context, while the new size is measured through
            // the activity's application context.
            val cacheDir = FileUtil.getCachePath(dialog.context)
            activity.deleteRecursively(File(cacheDir))
            activity.tvMemSize.text = activity.getCacheSize(activity.applicationContext)
            ToastUtil.show(activity, 0, StringRes.cacheCleared)
            EventReporter.onEvent("setting_click", "cache", cache)
        }
    }

    /**
     * Picks the code to preselect: CountryStore's code if some bean's c matches it exactly and
     * case-sensitively, otherwise languageCode. For example, a stored "pt" with no matching bean
     * falls back to the default "en".
     */
    private fun showLanguageDialog() {
        try {
            if (languageBeans!!.size > 0) {
                var countryCode = CountryStore.countryCode
                var isCc: Boolean
                isCc = false
                if (languageBeans != null) {
                    for (model in languageBeans!!) {
                        if (model.c
                                .equals(countryCode, ignoreCase = false)
                        ) {
                            isCc = true
                        }
                    }
                }
                if (!isCc) {
                    countryCode = languageCode
                }
                val tvLanguage = findViewById<TextView>(ViewIds.tvLanguage)
                val dialog = LanguageDialog(false)
                dialog.setActionListener(object : LanguageDialog.LanguageActionListener {
                    override fun onLanguageSelected(lgName: String?, lgCode: String?) {
                        tvLanguage.text = lgName
                        // A new code is saved to CountryStore, logged, and sent as a user property
                        // when the tracker is ready. Change type 1 marks a real change; type 2
                        // marks reselecting the current code.
                        if (!TextUtils.isEmpty(lgCode) && lgCode != countryCode) {
                            if (!TextUtils.isEmpty(lgName) && lgName != countryCode) {
                                AppSpUtils.companion.setLanguageName(lgName!!)
                            }
                            CountryStore.setCountryCode(lgCode!!)
                            LogUtil.debug(
                                "FirebaseAnalytics",
                                "language = $lgCode"
                            )
                            val tracker = UniversalTracker.getInstance()
                            if (tracker.isReady()) {
                                val commendData = CommendData()
                                commendData.exeCommend = "add_user_property"
                                val bundle = Bundle()
                                bundle.putString("language", lgCode)
                                commendData.commendData = bundle
                                tracker.exeCommend("FireBase", commendData)
                            }
                            // Only "eo" is reported as "en" in the selection event; every other
                            // code is reported unchanged.
                            val language = when (lgCode) {
                                "eo" -> {
                                    "en"
                                }
                                else -> {
                                    lgCode
                                }
                            }
                            EventReporter.onEvent("main_language_select", "cause", language.toString())
                            AppPreferences.setLanguageChangeType(1)
                        } else if (!TextUtils.isEmpty(lgCode) && lgCode == countryCode) {
                            AppPreferences.setLanguageChangeType(2)
                        }
                        // Both branches, and an empty code, end here. The language page is marked
                        // as shown, the subscribe strategy is requested again, and this screen is
                        // relaunched with setLanguage set to true.
                        AppPreferences.setNeedShowLanguagePage(false)
                        SubscribeStrategyCenter.instance.requestStrategy(this@SettingActivity)

                        val postcard = ARouter.getInstance().build("/other/setting")
                        postcard.withBoolean("setLanguage", true)
                        RouterUtils.navigate(postcard, this@SettingActivity, true)
                    }

                    override fun onCloseClicked() {}
                })
                // The beans are copied into a list for the dialog. Since they come from a HashSet,
                // the order of that list is not fixed.
                dialog.setData(languageBeans!!.toList(), countryCode)
                dialog.show(getSupportFragmentManager(), "LanguageDialog")
            }
        } catch (e: Exception) {
            // Any exception while building or showing the dialog is printed, and the tap is
            // otherwise ignored.
            e.printStackTrace()
        }
    }

    /**
     * Agreement is stored once under contribution_agreement, after which taps go straight to
     * sendFeedbackEmail. Closing the dialog without agreeing does nothing.
     */
    private fun checkUploadAgreement() {
        val isAgree = PrefsUtils.get(
            this.applicationContext,
            "contribution_agreement",
            false
        ) as Boolean
        if (!isAgree) {
            val dialog = AgreementDialog()

            dialog.setListener(object : AgreementDialog.AgreementListener {
                override fun onAgree() {
                    PrefsUtils.put(
                        applicationContext,
                        "contribution_agreement",
                        true
                    )
                    trackSettingClick("uploadWorksDlgClickAgree")
                    sendFeedbackEmail()
                }

                override fun onClose() {}
            })
            dialog.show(getSupportFragmentManager(), "ContributionAgreementDialog")
        } else {
            sendFeedbackEmail()
        }
    }

    private fun sendFeedbackEmail() {
        // The callback is registered before the task starts, so it is in place when sendFeedback
        // reports back. Success sets cacheClearStatus to 1, which starts the return-hint sequence.
        FeedBackTool.instance.setFeedBackCallback(object : FeedBackTool.FeedBackCallback {
            override fun onSuccess() {
                cacheClearStatus = 1
                LogUtil.debug(
                    TAG,
                    "feedbackSuccess"
                )
            }

            override fun onFail() {
                LogUtil.debug(TAG, "feedbackFail")
                ToastUtil.showShortRes(applicationContext, StringRes.feedbackFailed)
                trackSettingClick("uploadWorksFail")
            }
        })
        // Runs on the thread pool and returns early if the activity is no longer valid. Uses
        // "beat" as the user id when Billing has no current id.
        ThreadPoolManager.execute(object : NamedTask("sendEmail") {
            override fun run() {
                if (LayoutDirectionUtils.isActivityInvalid(this@SettingActivity)
                ) return
                val userId = Billing.getInstance().currentFirebaseId ?: "beat"
                FeedBackTool.instance.sendFeedback(
                    "$userId", "feedback@support.example",
                    StringRes.feedbackSubject,
                    StringRes.feedbackTitle,
                    StringRes.feedbackDescription,
                    this@SettingActivity,
                    false
                )
            }
        })
    }


    /**
     * For a plain file, it deletes the file and tries its parent, which File.delete removes only
     * if empty. listFiles then returns null for a non-directory, so it deletes again and returns.
     */
    private fun deleteRecursively(file: File?) {
        if (file == null) {
            return
        }
        if (file.exists() && !file.isDirectory) {
            file.delete()
            val parentFile = file.parentFile
            parentFile?.delete()
        }
        val files = file.listFiles()
        if (files == null) {
            file.delete()
            return
        }
        // audio files are kept when clearing the cache
        for (child in files) {
            // Any child whose absolute path contains _audio is skipped, together with everything
            // beneath it.
            if (!child.absolutePath.contains("_audio")) {
                deleteRecursively(child)
            }
        }
        // A directory that still holds skipped entries is not empty, so File.delete leaves it in
        // place.
        file.delete()
    }

    /**
     * Measures the cache folder and formats the size with FileUtils2. If measuring throws, -1 is
     * passed to formatSize, and the resulting text depends on how formatSize handles it.
     */
    private fun getCacheSize(context: Context): String? {
        val cacheDir = FileUtil.getCachePath(context)
        var memSize: Long = -1
        try {
            memSize = FileUtils2.getFolderSize(File(cacheDir))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return FileUtils2.formatSize(memSize)
    }

    /**
     * Fills languageBeans on the IO dispatcher from two sources: first the config stored in
     * AppSpUtils, if any, then the bundled language/config.json asset. Entries present in both
     * collapse only as far as LanguageBean equality allows.
     */
    private fun loadLanguageBeans() {
        try {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    val gson = Gson()
                    val languageStr = AppSpUtils.companion.getLanguageConfig("")
                    if (!TextUtils.isEmpty(languageStr)) {
                        val config =
                            gson.fromJson(languageStr, LanguageConfig::class.java)
                        if (config != null && config.lg != null && config.lg!!.isNotEmpty()) {
                            languageBeans?.addAll(config.lg!!)
                        }
                    }
                    val config = gson.fromJson(
                        FileUtils2.readAssetText(this@SettingActivity, "language/config.json"),
                        LanguageConfig::class.java
                    )
                    if (config.lg != null && config.lg!!.isNotEmpty()) {
                        languageBeans?.addAll(config.lg!!)
                    }
                    // Back on the main thread, a bean whose c equals the device locale language
                    // sets languageName and languageCode. If several match, the last one iterated
                    // wins; if none match, the English defaults remain.
                    withContext(Dispatchers.Main) {
                        val ll = Locale.getDefault().language
                        languageBeans?.let { beans ->
                            for (model in beans) {
                                if (model.c
                                        .equals(ll, ignoreCase = false)
                                ) {
                                    languageName =
                                        model.t.toString()
                                    languageCode =
                                        model.c.toString()
                                }
                            }
                        }
                        // The language name stored in AppSpUtils, fetched with languageName as the
                        // argument, is shown when it is not empty.
                        val lg =
                            AppSpUtils.companion.getLanguageName(
                                languageName
                            )
                        if (!TextUtils.isEmpty(lg) && lg != "") tvLanguage.text =
                            lg
                    }
                }
            }

        } catch (e: Exception) {
            // Only errors thrown while launching the coroutine reach this catch; exceptions inside
            // the coroutine body are not caught here.
            e.printStackTrace()
        }
    }

}
