/*
 * Runs the app-wide startup sequence. initLaunch brings up, in this order, Firebase, billing, the
 * IAA and server SDKs, media and screen helpers, push handling, crash handling and the pop-up
 * factory. initModuleApp builds and initializes each registered component module by reflection,
 * and one shared instance comes from getInstance. Billing is wired through an AppSetIdListener for
 * the asynchronous app set ID and a BillingActivityCallbacks registered on the Application.
 * Private helpers set the cloud algorithm hosts, the resource component with CDN enabled and the
 * list of component types, and logTime reports the time elapsed since startTime.
 */
package com.cydelor.home

import android.app.Application
import android.content.Context
import com.android.library.common.billinglib.Billing
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.google.android.gms.appset.AppSet
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanrovo.cloudalgo_face_cartoon_pic.CloudFaceCartoonPicAlgoApiManager
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoApiManager
import com.lanrovo.component.cloudalgo.filter.CloudFilterAlgoApiManager
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.debug.DebugAssemblyUtils
import com.cydelor.base.event.EventReporter
import com.cydelor.base.net.HostProvider
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.view.BasePopWindow
import com.cydelor.bzmedia.BZMedia
import com.cydelor.common.push.pushCore.FireBaseAction
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.facesegment.FaceSegmentApiManager
import com.cydelor.home.utils.ActivityHandlerHook
import com.cydelor.home.utils.CrashHandler
import com.cydelor.home.utils.PushHandler
import com.cydelor.home.utils.StartupDataHelper
import com.cydelor.iaa.sdk.IaaSdk
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.IComponentApp
import com.calnonex.res.component.ResConfig

class LaunchHelper : IComponentApp {

    companion object {

        private const val TAG = "LaunchHelper"

        private var startTime: Long = 0

        private var launchHelper: LaunchHelper? = null

        /**
         * Created on the first call and returned on every later call.
         */
        fun getInstance(): LaunchHelper {
            if (launchHelper == null) {
                launchHelper = LaunchHelper()
            }
            return launchHelper!!
        }

        private var coldStart = false

        fun setColdStart(isColdStart: Boolean) {
            coldStart = isColdStart
        }

    }

    fun initLaunch() {
        LogUtil.debug(TAG, "initLaunch")
        // Firebase is initialized first so that later Firebase calls find a default app, such as
        // the Crashlytics report below and those in AppSetIdListener.
        FirebaseApp.initializeApp(AppContextProvider.getApplication())
        StartupDataHelper.getInstance()?.init(AppContextProvider.getApplication())

        // Any failure inside initBillingSdk is caught there, so the rest of startup still runs.
        initBillingSdk(AppContextProvider.getApplication(), HostProvider.getHost())
        ServerRequestManager.setBetaEnv(DebugAssemblyUtils.isBetaEnv())

        // Both IAA endpoints are the one server host (ApiHost, which follows the beta flag).
        IaaSdk.setServerUrl(HostProvider.getHost())
        IaaSdk.setResourceUrl(HostProvider.getHost())
        IaaSdk.init(AppContextProvider.getApplication(), true)
        ServerRequestManager.getInstance().init(AppContextProvider.getApplication())

        ScreenUtils.init(AppContextProvider.getApplication())
        // Throwable is caught so that errors such as a failed native library load are reported
        // instead of stopping startup; only the message is kept, wrapped in a new Throwable.
        try {
            BZMedia.init(AppContextProvider.getApplication(), false)
        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(
                Throwable("SlidePlayerSDK init error,msg" + e.message)
            )
        }

        AppPaths.ImageCompressPaths.init(AppContextProvider.getApplication())

        ActivityHandlerHook.installHook();
        FireBaseAction.getInstance().addHandler(PushHandler.getInstance())

        // Reading these static members forces their classes to load and initialize at this point;
        // the values themselves are discarded.
        bolts.Task.BACKGROUND_EXECUTOR
        org.greenrobot.eventbus.Logger.Default.get()

        // Replaces any default handler set before this point, so an uncaught exception on any
        // thread without its own handler goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())

        TikTokOpenApiFactory.init(TikTokOpenConfig("YOUR_TIKTOK_CLIENT_KEY"))

        BasePopWindow.setFactory(PopWindowFactory())
    }

    /**
     * Each name must be a ComponentModule class with a public no-arg constructor. Missing classes
     * or failed construction are printed and skipped, but a failing cast throws
     * ClassCastException, which is not caught and stops the loop.
     */
    fun initModuleApp(application: Application) {
        // Instantiate every registered module by its class name and initialize it
        for (moduleAppName in IComponentApp.moduleAppNames) {
            try {
                val `object` = Class.forName(moduleAppName).newInstance()
                val componentApp = `object` as ComponentModule
                // Modules are initialized in the order of moduleAppNames, each with the same
                // application.
                componentApp.initModuleApp(application)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            }
        }
    }

    fun initModuleData(application: Application) {
    }

    private fun initBillingSdk(context: Application, host: String) {
        try {
            val billing = Billing.getInstance()
            billing.setDebug(false)
            billing.setHost(host)

            val client = AppSet.getClient(context)
            // The app set ID arrives asynchronously, and only success is listened for, so a failed
            // task leaves the IDs unset.
            val task = client.appSetIdInfo
            task.addOnSuccessListener(AppSetIdListener(billing))

            // The callbacks run for every activity in the application. If any earlier call in this
            // try throws, this registration is skipped.
            context.registerActivityLifecycleCallbacks(
                BillingActivityCallbacks(
                    billing
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initCloudAlgo() {

        CloudAlgoApiManager.getInstance()
            .setHost(HostProvider.getHost())
        CloudFilterAlgoApiManager.getInstance().setHost(HostProvider.getHost())
        FaceSegmentApiManager.getInstance().setSegmentModelPath(HostProvider.getHost())


        // The cartoon and face-driver host depends on the beta flag, while the other algorithm
        // hosts come from HostProvider.
        val host =
            if (DebugAssemblyUtils.isBetaEnv()) "https://portrait-staging.cloud.example" else "https://portrait.cloud.example"
        CloudFaceCartoonPicAlgoApiManager.getInstance().setHost(host)
        // The !! throws NullPointerException if ComponentFactory has no static edit component yet.
        ComponentFactory.getInstance().staticEditComponent!!.setTencentFaceDriverHost(host)

        ComponentFactory.getInstance().staticEditComponent!!.setAIGCHost(HostProvider.getHost())
    }

    private fun initResComponent(context: Context, host: String) {
        val resConfig = ResConfig()
        resConfig.apply {
            ifCdn = true
        }
        // Likewise throws if no resource component has been created.
        ComponentFactory.getInstance().resComponent!!.init(
            context,
            host,
            resConfig
        )
    }

    private fun registerComponent(context: Context) {
        ComponentFactory.getInstance().initFactory(context)
        IComponentApp.registerComponents(
            EnumComponentType.FILER,
            EnumComponentType.STROKE,
            EnumComponentType.BLUR,
            EnumComponentType.SEGMENT,
            EnumComponentType.STATIC_EDIT,
            EnumComponentType.STICKER,
            EnumComponentType.MUSIC,
            EnumComponentType.TEXT,
            EnumComponentType.SAVE_PREVIEW,
            EnumComponentType.TRANSFORM,
            EnumComponentType.RES,
            EnumComponentType.SPLITCOLORS
        )
    }

    fun logTime(key: String) {
        // Elapsed milliseconds since startTime. The result is logged as key:ms and sent as event
        // key with an integer time parameter.
        val totalTime = System.currentTimeMillis() - startTime
        val log = "$key:$totalTime"
        LogUtil.debug(TAG, log)

        val map = HashMap<String, Int>()
        map["time"] = totalTime.toInt()
        EventReporter.trackEventWithIntParams(key, map)
    }

}
