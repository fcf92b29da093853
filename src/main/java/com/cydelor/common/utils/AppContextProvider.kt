package com.cydelor.common.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Holds the Application set by [init] (VibeApplication.onCreate) for code that has no context
 * of its own, and counts started activities to tell whether the app is in the foreground.
 */
class AppContextProvider private constructor() {

    companion object {

        private var application: Application? = null

        /** Started and not yet stopped activities. */
        private var startedActivities = 0

        /** The application context, for Java callers (`AppContextProvider.appContext`). */
        @JvmField
        var appContext: Context? = null

        @JvmStatic
        fun init(app: Application) {
            if (application === app) return
            application = app
            startedActivities = 0
            appContext = app.applicationContext
            app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStarted(activity: Activity) {
                    startedActivities++
                }

                override fun onActivityStopped(activity: Activity) {
                    if (startedActivities > 0) startedActivities--
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }

        @JvmStatic
        fun getApplication(): Application =
            application ?: throw IllegalStateException("AppContextProvider.init was not called")

        @JvmStatic
        fun get(): Application = getApplication()

        @JvmStatic
        fun getContext(): Context = getApplication().applicationContext

        @JvmStatic
        fun getAppContext(): Context = getContext()

        /** Same as [getContext], as a property. */
        val context: Context
            @JvmName("contextProperty") get() = getContext()

        /** True while at least one activity of the app is started. */
        @JvmStatic
        fun isForeground(): Boolean = startedActivities > 0
    }
}
