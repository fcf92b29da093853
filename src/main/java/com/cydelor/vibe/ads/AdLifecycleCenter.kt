/*
 * Tracks every activity in the process through Application lifecycle callbacks and uses that to
 * decide when to show full-screen ads on app open and on return from the background. init
 * registers LifecycleCallbacks, which keep the shared activities list, startedCount and
 * topActivityRef up to date. onActivityCreated runs SDK setup through prepareAds once and launches
 * OpenAdActivity for scene "2" when it is ready. onActivityStarted shows scene "3" when
 * startedCount goes from 0 to 1 on an eligible screen. adCallback feeds ad state back into
 * adShowing, which gates the open-app path, and init must run before the first activity is created
 * or the list and counter miss it.
 */
package com.cydelor.vibe.ads

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdActivity
import com.lanbetec.GallerySingleActivity
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.constance.Const
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.SessionManager
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.home.SplashActivity
import com.cydelor.home.main.HomeActivity
import com.cydelor.iaa.sdk.IaaSdk
import com.cydelor.other.subscribe.VibeSubscribeActivity
import com.cydelor.plutussdk.activity.AdAppLogoActivity
import com.cydelor.plutussdk.activity.AdNativeSplashActivity
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.vibe.VibeApplication
import java.lang.ref.WeakReference

object AdLifecycleCenter : LifecycleObserver {
    private val TAG = AdLifecycleCenter::class.java.simpleName

    /**
     * Weak so that holding the last started activity does not keep it alive; onActivityDestroyed
     * clears it only if it still points at the destroyed activity.
     */
    var topActivityRef: WeakReference<Activity>? = null
    /**
     * Counts activities between onStart and onStop; 0 means nothing is visible, so a change from 0
     * to 1 is treated as a return to the foreground.
     */
    var startedCount = 0
    /**
     * Set and cleared only by adCallback, so it tracks ads shown through showAd; while true,
     * onActivityCreated starts no open-app ad.
     */
    var adShowing = false
    /**
     * Becomes true inside prepareAds, which stops onActivityCreated from running SDK setup a
     * second time.
     */
    var appOpenHandled = false
        private set

    /**
     * Strong references to every created, not yet destroyed activity; when it becomes empty the
     * app is marked as not running.
     */
    val activities: MutableList<Activity> = ArrayList()
    /**
     * Gives the subscribe screen a single chance per process to trigger the open-app ad.
     */
    var pendingSubscribeAd = true
    /**
     * Key of the most recently started BaseEditActivity; onActivityStopped leaves the listeners of
     * the activity holding this key enabled.
     */
    var adListenerSignKey = ""

    private var adCallback: AdStatusHandler = object : AdStatusHandler() {
        override fun onShown() {
            adShowing = true
        }

        // Finishes every unfinished OpenAdActivity in the list, so the ad screen does not stay
        // open with no ad in it.
        override fun onShowFailed() {
            for (activity in activities) {
                if (activity is OpenAdActivity && !activity.isFinishing) {
                    activity.finish()
                }
            }
        }

        override fun onClosed() {
            adShowing = false
        }

        override fun onClicked() {
        }
    }

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycle.addObserver(this)
    }

    fun setInBackground(inBackground: Boolean) {
    }

    /**
     * When the scene is not loaded, the ad for this event is not shown; after 1200 ms PreloadTask
     * calls showScene with no callback, so adShowing is not updated on that path.
     */
    fun showAd(sceneId: String) {
        if (AdManager.isAdReady(sceneId)) {
            val showParam = ShowParam()
            showParam.isAutoShow = true
            AdManager.showAdWithParam(sceneId, showParam, adCallback)
        } else {
            DensityUtils2.postDelayed(PreloadTask(sceneId), 1200L)
        }
    }

    @JvmStatic
    fun prepareAds(activity: Activity) {
        // The SDK is initialised before initAdsIfAllowed is called.
        AdManager.initSdk(activity)
        AdManager.initAdsIfAllowed()
        appOpenHandled = true
    }

    private class PreloadTask(private val sceneId: String) : Runnable {
        override fun run() {
            // Does nothing if the scene is already loading at the moment the task runs.
            if (!AdManager.isSceneLoading(sceneId)) {
                AdManager.showScene(sceneId, null)
            }
        }
    }

    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
            // Together with appOpenHandled, this runs prepareAds only for an activity created
            // before any activity has started, and at most once.
            if (startedCount == 0 && !appOpenHandled) {
                prepareAds(activity)
            }
            // The open-app branches below run only when no ad is showing, the user is not VIP, and
            // Const.currentActivity is null.
            if (!adShowing && !AppSpUtils.isVip(false) && Const.currentActivity == null) {
                // The first HomeActivity created while the session's ad-timing flag is unset
                // starts ad timing and may open the ad screen.
                if (activity is HomeActivity && !SessionManager.isAdTimingStarted()) {
                    // Open app ad.
                    EventReporter.trackEvent("ad_session_start_adtiming")
                    SessionManager.setAdTimingStarted(true)
                    if (AdManager.isAdReady("2")) {
                        // Lowers the home count by one before the ad screen opens, balancing the
                        // increment onActivityStarted makes each time HomeActivity starts.
                        SessionManager.setHomeCount(SessionManager.getHomeCount() - 1)
                        activity.startActivity(Intent(activity, OpenAdActivity::class.java))
                    } else if (!AdManager.isSceneLoading("2")) {
                        AdManager.showScene("2", null)
                    }
                } else if (activity is VibeSubscribeActivity && pendingSubscribeAd) {
                    // The flag is cleared before the timing check, so a subscribe screen opened
                    // before ad timing has started still uses up the single chance.
                    pendingSubscribeAd = false
                    if (SessionManager.isAdTimingStarted()) {
                        // Open app ad.
                        EventReporter.trackEvent("ad_session_start_adtiming")
                        if (AdManager.isAdReady("2")) {
                            activity.startActivity(Intent(activity, OpenAdActivity::class.java))
                        } else if (!AdManager.isSceneLoading("2")) {
                            AdManager.showScene("2", null)
                        }
                    }
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // The count goes up before the check below, so the first visible activity sees a value
            // of 1.
            startedCount++
            topActivityRef = WeakReference(activity)
            if (activity is BaseEditActivity) {
                activity.setAllListenerEnable()
                adListenerSignKey = activity.adListenerSignKey
            }
            // A value of 1 means the app went from no started activities to one. The exclusions
            // keep the back-to-app ad off the init, splash and ad screens, GallerySingleActivity,
            // and VIP users.
            if (startedCount == 1 && topActivityRef != null) {
                val topActivity = topActivityRef!!.get()
                if (topActivity != null && topActivity.localClassName != "com.cydelor.home.InitActivity" && topActivity !is SplashActivity && topActivity !is OpenAdActivity && topActivity !is AdAppLogoActivity && topActivity !is AdNativeSplashActivity
                    && topActivity !is AdActivity && topActivity !is GallerySingleActivity
                    && !AppSpUtils.isVip(false)
                ) {
                    // Backapp ad.
                    SessionManager.setAdTimingStarted(false)
                    EventReporter.trackEvent("ad_backapp_adtiming")
                    setInBackground(false)
                    showAd("3")
                }
            }
            if (activity is HomeActivity) {
                SessionManager.setHomeCount(SessionManager.getHomeCount() + 1)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            IaaSdk.onActivityStarted(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            IaaSdk.onActivityStopped(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            // At 0 no activity is visible, so the next start counts as a return to the app.
            startedCount--
            if (startedCount == 0) {
                setInBackground(true)
            }
            // Example: edit screen A opens edit screen B. B's onStart records B's key before A's
            // onStop, so A's listeners are disabled while B's listeners stay enabled.
            if (activity is BaseEditActivity && adListenerSignKey != activity.adListenerSignKey) {
                activity.setAllListenerDisable()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            if (topActivityRef != null) {
                val topActivity = topActivityRef!!.get()
                if (topActivity != null && topActivity == activity) {
                    topActivityRef = null
                }
            }
            activities.remove(activity)
            // The app is marked as not running only after its last tracked activity is destroyed.
            if (activities.isEmpty()) {
                VibeApplication.setAppRunning(false)
            }
        }
    }
}
