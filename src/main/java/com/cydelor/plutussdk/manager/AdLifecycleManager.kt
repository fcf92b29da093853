/*
 * Tracks the app's activities to supply a current activity and to report foreground and background
 * changes to one AppStateListener. Constructing it registers it for activity and component
 * callbacks on the application. It counts started activities: the first start reports onForeground
 * and the last stop reports onBackground, except across a configuration change. Every resume and
 * pause is forwarded to IronSource. The SDK's ad and logo activities, and any activity AdUtils
 * matches by keyword, are kept off the activity stack.
 */
package com.cydelor.plutussdk.manager

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import com.ironsource.mediationsdk.IronSource
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.activity.AdAppLogoActivity
import com.cydelor.plutussdk.activity.AdContainerActivity
import com.cydelor.plutussdk.activity.AdNativeSplashActivity
import com.cydelor.plutussdk.util.AdUtils
import kotlin.math.max

private const val TAG = "[Plutus]AdLifecycleManager"

class AdLifecycleManager(application: Application) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private var listener: AppStateListener? = null
    /**
     * Kept in order of first appearance. addActivity skips duplicates, since the created, started
     * and resumed callbacks all add the same activity.
     */
    private val activityStack = arrayListOf<Activity>()
    private var activeActivityCount = 0
    private var changingConfigurations = false
    /**
     * Starts true and is only ever set to false, so onForeground receives true at cold start and
     * false after any earlier trip to the background.
     */
    private var foreground = true

    init {
        application.registerActivityLifecycleCallbacks(this)
        application.registerComponentCallbacks(this)
    }

    private fun addActivity(activity: Activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity)
        }
    }

    private fun pauseChannels(activity: Activity) {
        // 暂停所有的渠道
        LogUtil.d(TAG, "channelPause: $activity")

        IronSource.onPause(activity)
    }


    private fun resumeChannels(activity: Activity) {
        // 重启所有的渠道
        LogUtil.d(TAG, "channelResumed: $activity")

        IronSource.onResume(activity)
    }

    private fun isExcludedActivity(activity: Activity): Boolean {
        return activity::class.java == AdContainerActivity::class.java
                || activity::class.java == AdNativeSplashActivity::class.java
                || activity::class.java == AdAppLogoActivity::class.java
                || AdUtils.matchesActivityKeyword(activity)
    }

    private fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Scans the whole stack and keeps the last entry that is neither destroyed nor finishing, so
     * the most recently added live activity wins. Returns null if the stack is empty or every
     * entry is dying.
     */
    fun getCurrentActivity(): Activity? {
        if (activityStack.size <= 0) {
            LogUtil.d(TAG, "getActivity failure, no activity")
            return null
        }
        var activity: Activity? = null
        for (i in activityStack.indices) {
            val item = activityStack[i]
            if (item.isDestroyed || item.isFinishing) {
                LogUtil.d(TAG, "getActivity $item, isDestroyed:${item.isDestroyed}, isFinishing: ${item.isFinishing}")
                continue
            }
            activity = item
        }
        return activity
    }

    /** The same as getCurrentActivity(), under the names the ad units read it by. */
    @get:JvmName("currentActivityValue")
    val currentActivity: Activity? get() = getCurrentActivity()

    /**
     * The property above renames its JVM getter because the default name, getCurrentActivity,
     * would clash with the method of that name.
     */
    fun currentActivity(): Activity? = getCurrentActivity()

    val activity: Activity? get() = getCurrentActivity()

    fun setListener(listener: AppStateListener?) {
        this.listener = listener
    }

    // ActivityLifecycleCallbacks methods

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The listener hears about every created activity, including excluded ones, because it is
        // notified before the exclusion check.
        listener?.onActivityCreated(activity)

        if (isExcludedActivity(activity)) {
            return
        }

        addActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        activeActivityCount++
        LogUtil.v(TAG, "onActivityStarted, $activity, active count :$activeActivityCount")
        if (activeActivityCount == 1 && !changingConfigurations) {
            // 冷启动/后台切回前台 会回调
            listener?.onForeground(foreground)
        }
        // Example: rotating the only activity stops it with this flag true, so the count drops to
        // 0 without onBackground. The replacement then starts at count 1 without onForeground, and
        // the flag is reset from the new activity.
        changingConfigurations = activity.isChangingConfigurations

        if (isExcludedActivity(activity)) {
            return
        }

        addActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtil.d(TAG, "onActivityResumed: $activity")

        // Channels resume for excluded activities too; exclusion only decides stack membership.
        resumeChannels(activity)

        if (isExcludedActivity(activity)) {
            return
        }

        addActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {

        pauseChannels(activity)
    }

    override fun onActivityStopped(activity: Activity) {

        // Clamped at 0 so a stop without a counted start cannot push the count negative and delay
        // the next onForeground.
        activeActivityCount = max(0, activeActivityCount - 1)
        LogUtil.v(TAG, "onActivityStopped, $activity, active count :$activeActivityCount")
        changingConfigurations = activity.isChangingConfigurations
        if (activeActivityCount == 0 && !changingConfigurations) {
            foreground = false
            listener?.onBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {

        LogUtil.d(TAG, "onActivityDestroyed: $activity")
        removeActivity(activity)
        LogUtil.d(TAG, "onActivityDestroyed; count: ${activityStack.size}")
    }

    // ComponentCallbacks2 methods

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {
        LogUtil.d(TAG, "onLowMemory")
    }

    override fun onTrimMemory(level: Int) {
        LogUtil.d(TAG, "onTrimMemory, level: $level")
    }

}
