/*
 * Shows a launch screen that plays a bundled video while it decides whether to send the user to
 * the home page or the subscription page. The layout is inflated asynchronously, and once it is
 * attached, traffic-source attribution is requested; its callback starts the flow that records the
 * first launch and queries purchased subscriptions through a billing block. The billing result
 * sets pageState. openPage reads it when the video ends or when the five-second timeout posted in
 * onResume fires. While the state is still unknown, openPage retries every 200 ms and falls back
 * to the home page five seconds after onCreate.
 */
package com.cydelor.home

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.android.billingclient.api.Purchase
import com.google.android.exoplayer2.Player
import com.lanrovo.trafficsource.AttributionListener
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.base.AppPreferences
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.CountryStore
import com.cydelor.base.adscene.FBDeepLinkTool
import com.cydelor.base.billing.BillingBlockKey
import com.cydelor.base.billing.BillingBlockManager
import com.cydelor.base.billing.Starter
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.AdSceneManager
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.util.RouterUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.common.utils.device.DeviceState
import com.cydelor.common.utils.device.DeviceUtils
import com.cydelor.iaa.sdk.IaaSdk
import com.cydelor.video.networkplayer.NetworkPlayer
import com.cydelor.video.networkplayer.PlayerPreparedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动页
 */
@Route(path = "/home/splash")
class SplashActivity : BaseEditActivity(), Starter {
    /**
     * Created in initPlayer and set to null when playback ends or the activity is destroyed, so
     * every use goes through a safe call.
     */
    private var player: NetworkPlayer? = null
    /**
     * Guards startFlow so the first-launch bookkeeping and the billing query run at most once per
     * activity instance, however often attribution reports.
     */
    private var flowStarted = false
    /**
     * Set in onCreate, so openPage measures its five-second give-up window from creation, not from
     * onResume.
     */
    private var startTime: Long = 0
    private val tag = "SplashActivity"

    //启动视频
    private val videoUrl = "asset:///splash/splash_v1.mp4"

    //首次登陆时间
    private var firstLaunchTime: Long = -1

    //页面状态：未定、首页、订阅页面
    @Volatile
    private var pageState: Int = PAGE_STATE_UNKNOWN

    /**
     * Posted by onResume with a five-second delay and removed when the video ends, on pause and on
     * destroy, so it only navigates if the video is still playing; the checks skip navigation once
     * the activity is going away.
     */
    private val timeoutRunnable = Runnable {
        if (!isFinishing && !isDestroyed) {
            player?.stop()
            openPage()
        }
    }

    override fun getTag(): String {
        return "/home/splash"
    }

    /**
     * 按页面状态跳转，状态未定时200ms后重试
     */
    private fun openPage() {
        // Example: with startTime at 10,000 ms and pageState still -1, a call at 15,001 ms opens
        // the home page directly, while a call at 14,000 ms schedules another try.
        if (System.currentTimeMillis() - startTime > 5000
            && pageState == PAGE_STATE_UNKNOWN
        ) {
            LogUtil.info(tag, "启动等待5S超时直接进入首页")
            // 如果5s后仍未有订阅结果直接进入首页
            openHomePage()
            return
        }

        // The unknown branch calls openPage again after 200 ms, so retries continue until billing
        // sets a state or the five-second check above ends them; lifecycleScope drops pending
        // retries when the activity is destroyed.
        when (pageState) {
            PAGE_STATE_UNKNOWN -> lifecycleScope.launch {
                delay(200)
                openPage()
            }

            PAGE_STATE_HOME -> openHomePage()

            PAGE_STATE_SUBS -> openSubscribePage()
        }
    }

    /**
     * 打开订阅页面
     */
    private fun openSubscribePage() {
        // Even when pageState says subscribe, a failed check here opens the home page, so the
        // subscribe state only means the subscription page may be shown.
        if (!AppSpUtils.checkLaunchSubsDaily()) {
            openHomePage()
            return
        }
        AdSceneManager.cleanSubNextActionCacheFlag(true)
        val postcard: Postcard =
            ARouter.getInstance().build("/other/subscribe")
                .withString("open_from", "splash")
        RouterUtils.navigate(postcard, this@SplashActivity, true)
    }

    /**
     * 计费块查询
     */
    private fun queryBilling() {
        // Held as a local so the preference calls inside the billing callback pass the activity.
        val starter = this
        val billingManager = BillingBlockManager.getInstance()
        // Runs when the billing block starts successfully: it queries purchased subscriptions
        // under the splash key, removes the block, then derives the paid flag and the next page.
        val success: () -> Unit = {
            billingManager.queryPurchasedSubs(BillingBlockKey.KEY_SPLASH) { purchaseInfoList ->
                releaseBilling()
                // A null list counts as empty, and only PURCHASED counts, so a pending purchase
                // leaves the user unsubscribed.
                val subscribed = purchaseInfoList.orEmpty().any {
                    it.purchase?.purchaseState == Purchase.PurchaseState.PURCHASED
                }
                PurchaseManager.setPaid(subscribed)

                //水印
                val preferences = AppPreferences.getInstance()
                val watermark = preferences.isWatermarkEnabled(starter)
                // Non-subscribers have the watermark switched on; subscribers keep whatever
                // setting they already had.
                if (!subscribed && !watermark) {
                    preferences.setWatermarkEnabled(starter, true)
                }

                // The state is written from a lifecycleScope coroutine on the main thread, which
                // does not run once the activity is destroyed.
                lifecycleScope.launch {
                    if (subscribed) {
                        pageState = PAGE_STATE_HOME
                    } else {
                        val iapSwitch = AppSpUtils.getIapSwitch(0)
                        // Switch values 1, 2 and 3 all send an unsubscribed user toward the
                        // subscription page; the default 0 or any other value sends them home.
                        if (iapSwitch == 1 || iapSwitch == 2 || iapSwitch == 3) {
                            pageState = PAGE_STATE_SUBS
                            LogUtil.info(tag, "订阅回调 进入订阅页面")
                        } else {
                            LogUtil.info(tag, "订阅回调 进入首页")
                            pageState = PAGE_STATE_HOME
                        }
                    }
                }
            }
        }
        // pageState is volatile, so a write from this callback is visible to openPage whichever
        // thread runs it.
        val fail: () -> Unit = {
            LogUtil.info(tag, "订阅回调失败 进入首页")
            releaseBilling()
            pageState = PAGE_STATE_HOME
        }
        // Until success or fail runs, pageState stays unknown and openPage keeps polling.
        billingManager.startBilling(BillingBlockKey.KEY_SPLASH, this, success, fail)
    }

    /**
     * 逻辑开始
     */
    private fun startFlow() {
        if (flowStarted) return
        flowStarted = true

        // -1 marks that no first-open time is stored, so only the first launch flags a new user
        // and saves the current time.
        firstLaunchTime = AppSpUtils.getFirstOpenTime(-1)
        if (firstLaunchTime == -1L) {
            IaaSdk.setNewUser(true)
            AppSpUtils.setFirstOpenTime(System.currentTimeMillis())
        }
        // Comparing with true treats a null result as false; retention is checked on every launch
        // while the SDK still reports a new user.
        if (IaaSdk.isNewUser() == true) {
            IaaSdk.checkRetention()
        }

        queryBilling()
    }

    /**
     * 销毁记费块
     */
    private fun releaseBilling() {
        // Called from both billing callbacks and from finish, so it can run more than once for the
        // same key.
        val billingManager = BillingBlockManager.getInstance()
        billingManager.removeBlocks(BillingBlockKey.KEY_SPLASH)
    }

    /**
     * 追踪渠道
     */
    private fun initTrafficSource() {
        // Stores the channel lower-cased (null stays null) and is the only caller of startFlow, so
        // billing waits for attribution to report.
        val listener = object : AttributionListener {
            override fun onAttribution(channelAttribution: ChannelAttribution?) {
                val preferences: AppPreferences = AppPreferences.getInstance()
                val channel = channelAttribution?.channel?.lowercase()
                preferences.channel = channel
                startFlow()
            }
        }
        TrafficSourceSdk.getInstance().addAttributionListener(listener)
        TrafficSourceSdk.getInstance().trackActivity(this)
    }

    /**
     * 初始化视频源
     */
    private fun initPlayer() {
        // Repeat and autoplay are off; playback starts when surfaceCreated calls resume.
        player = NetworkPlayer(this)
        player?.apply {
            this.setRepeatEnabled(false)
            this.setPlayWhenReady(false)
            this.setPlayerListener(object : PlayerPreparedListener {
                override fun onPrepared() {
                }

                override fun onRenderedFirstFrame() {
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        // The timeout is removed first, so the timer cannot call openPage a second
                        // time after the video has ended.
                        mHandler.removeCallbacks(timeoutRunnable)
                        this@SplashActivity.player?.release()
                        this@SplashActivity.player = null
                        openPage()
                    }
                }
            })
        }
    }

    /**
     * 打开首页
     */
    private fun openHomePage() {
        val postcard: Postcard = ARouter.getInstance().build("/home/main")
            .withString("open_from", "splash")
        RouterUtils.navigate(postcard, this, true)
    }

    /**
     * Releasing in finish as well covers leaving the screen before either billing callback has
     * run.
     */
    override fun finish() {
        super.finish()
        releaseBilling()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen runs before super.onCreate, the order the AndroidX splash screen
        // library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        LaunchHelper.getInstance()?.logTime("splash_show_time")

        // 页面切换动画。
        setFinishAnim(false)
        startTime = System.currentTimeMillis()

        // The layout inflates off the main thread; attribution, the player and ad initialisation
        // all wait for onInflateFinished.
        val asyncLayoutInflater = AsyncLayoutInflater(this)
        asyncLayoutInflater.inflate(
            R.layout.home_activity_splash,
            null,
            object : AsyncLayoutInflater.OnInflateFinishedListener {
                override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                    setContentView(view)

                    initTrafficSource()

                    lifecycleScope.launch {
                        initPlayer()

                        // The video loads only once the surface exists; the path check avoids
                        // reloading the same source when the surface is recreated, while resume
                        // continues playback.
                        findViewById<SurfaceView>(R.id.previewSurfaceView)?.apply {
                            holder?.addCallback(object : SurfaceHolder.Callback {
                                override fun surfaceChanged(
                                    holder: SurfaceHolder,
                                    format: Int,
                                    width: Int,
                                    height: Int
                                ) {

                                }

                                override fun surfaceCreated(holder: SurfaceHolder) {
                                    player?.apply {
                                        setSurfaceHolder(holder)
                                        if (videoUrl != this@SplashActivity.player?.currentPath) {
                                            loadSource(videoUrl, false)
                                        }
                                        resume()
                                    }
                                }

                                override fun surfaceDestroyed(holder: SurfaceHolder) {

                                }
                            })
                        }?.setZOrderOnTop(true)
                        // Runs in the same coroutine, after the surface callback is registered.
                        AdSceneManager.initialize()
                    }
                }

            })
        if (AppSpUtils.getVip(false)) {
            EventReporter.trackEvent("gx_vip_user")
        }

        // Levels 2, 1 and 0 report high, mid and low; any other value reports nothing.
        when (DeviceState.getDeviceLevel(this)) {
            2 -> {
                EventReporter.trackEvent("event_device_level_high")
            }

            1 -> {
                EventReporter.trackEvent("event_device_level_mid")
            }

            0 -> {
                EventReporter.trackEvent("event_device_level_low")
            }
        }

        val mem = DeviceState.getMemoryMb()
        // Buckets are 1024 MB wide: for example, 3000 MB falls in 2049–3072 and reports 3g, and
        // anything above 8192 reports o8g.
        if (mem <= 1024) {
            EventReporter.trackEvent("event_device_memory_1g")
        } else if (1025 <= mem && 2048 >= mem) {
            EventReporter.trackEvent("event_device_memory_2g")
        } else if (2049 <= mem && 3072 >= mem) {
            EventReporter.trackEvent("event_device_memory_3g")
        } else if (3073 <= mem && 4096 >= mem) {
            EventReporter.trackEvent("event_device_memory_4g")
        } else if (4097 <= mem && 5120 >= mem) {
            EventReporter.trackEvent("event_device_memory_5g")
        } else if (5121 <= mem && 6144 >= mem) {
            EventReporter.trackEvent("event_device_memory_6g")
        } else if (6145 <= mem && 7168 >= mem) {
            EventReporter.trackEvent("event_device_memory_7g")
        } else if (7169 <= mem && 8192 >= mem) {
            EventReporter.trackEvent("event_device_memory_8g")
        } else {
            EventReporter.trackEvent("event_device_memory_o8g")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the window background once the screen is gone.
        window.setBackgroundDrawable(null)
        mHandler.removeCallbacks(timeoutRunnable)
        player?.apply {
            stop()
            release()
            this@SplashActivity.player = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing cancels the timeout, and onResume posts a fresh five seconds, so time in the
        // background does not count toward it.
        mHandler.removeCallbacks(timeoutRunnable)
        player?.pause()
        DeviceUtils.updateCountryCode(this, CountryStore.getCountryCode())
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // An optional "event" extra in the launch intent is reported as-is.
        val event = intent.getStringExtra("event")
        if (event != null) {
            EventReporter.trackEvent(event)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Playback resumes after a permission dialog returns.
        player?.resume()
    }

    override fun onResume() {
        super.onResume()
        // Removing before posting leaves at most one pending timeout, however often the activity
        // resumes.
        mHandler.removeCallbacks(timeoutRunnable)
        // 启动订阅超时
        mHandler.postDelayed(timeoutRunnable, 5 * 1000L)
        ServerRequestManager.getInstance().startRequests(applicationContext)
        // Deep-link start, network events and the country update run on the IO dispatcher, off the
        // main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            FBDeepLinkTool.start()
            if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
                EventReporter.trackEvent("launch_no_network")
                if (PurchaseManager.isPaid(false)) {
                    EventReporter.trackEvent("launch_paid_no_network")
                } else {
                    EventReporter.trackEvent("launch_free_no_network")
                }
            }
            DeviceUtils.updateCountryCode(applicationContext, CountryStore.getCountryCode())
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Fullscreen is applied again each time the window regains focus.
            fullscreenImplyHideState()
        }
    }
}

/**
 * 无效、未定
 */
private const val PAGE_STATE_UNKNOWN: Int = -1

/**
 * 首页
 */
private const val PAGE_STATE_HOME: Int = 0

/**
 * 订阅页面
 */
private const val PAGE_STATE_SUBS: Int = 1
