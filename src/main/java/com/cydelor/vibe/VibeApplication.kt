/*
 * Performs process-wide startup for the app. In the process whose name is exactly
 * "videomaker.music.mv:event", onCreate only configures UniversalTracker and returns. In every
 * other process it sets up device, storage, ads, Firebase, traffic-source, component,
 * cloud-algorithm, billing and hook code in a fixed order, with server hosts taken from ApiHost.
 * The nested listener and lifecycle callback copy the App Set ID and the Adjust ad id into the
 * Billing singleton once they become available. The memory callbacks drop image caches only when
 * the process name is exactly "videomaker.music.mv".
 */
package com.cydelor.vibe

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.webkit.WebView

import androidx.multidex.MultiDexApplication
import com.adjust.sdk.Adjust
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.patronus.Patrons
import com.android.library.common.billinglib.Billing
import com.bumptech.glide.Glide
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import com.tencent.matrix.hook.HookManager
import com.tencent.matrix.hook.memory.WVPreAllocHook
import com.lanrovo.cloudalgo_face_cartoon_pic.CloudFaceCartoonPicAlgoApiManager
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoApiManager
import com.lanrovo.component.cloudalgo.filter.CloudFilterAlgoApiManager
import com.lanrovo.trafficsource.ChannelSetting
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.base.AppPreferences
import com.cydelor.base.AppSpUtils
import com.cydelor.base.UniversalTrackerConfig
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.debug.DebugAssemblyUtils
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.net.ApiHost
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.util.StringDecoder
import com.cydelor.base.view.BasePopWindow
import com.cydelor.base.view.PopType
import com.cydelor.vibe.PopWindowFactory
import com.cydelor.bzmedia.BZMedia
import com.cydelor.common.network.NetworkMonitor
import com.cydelor.common.push.pushCore.FireBaseAction
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.DebugConfig
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ProcessUtils
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.common.utils.device.DeviceUtils
import com.cydelor.edit.CustomPopWindow
import com.cydelor.facesegment.CloudAlgoManager
import com.cydelor.home.utils.ActivityHandlerHook
import com.cydelor.home.utils.CrashHandler
import com.cydelor.home.utils.HomeAppHelper
import com.cydelor.home.utils.PushHandler
import com.cydelor.iaa.sdk.IaaSdk
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.storagesdk.StorageManager
import com.cydelor.vibe.ads.AdLifecycleCenter
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.res.ResourceHelper
import com.calnonex.res.component.ResConfig

import unnamed.LaunchTimeTracker

class VibeApplication : MultiDexApplication(), ComponentModule {

  companion object {
    var isFirstLaunch: Boolean = false // 是否是首次安装启动应用

    /**
     * Kept in the companion, so it is one value for the whole process; it can only be changed
     * through setAppRunning.
     */
    var isAppRunning: Boolean = false
      private set

    fun setAppRunning(running: Boolean) {
      isAppRunning = running
    }
  }

  /**
   * Registered as a success listener in initBillingSdk, so it runs only when the App Set ID lookup
   * succeeds; if the lookup fails, none of the ids below are set from here.
   */
  class AppSetIdListener(private val billing: Billing) : OnSuccessListener<AppSetIdInfo> {
    override fun onSuccess(appSetIdInfo: AppSetIdInfo) {
      handleAppSetId(appSetIdInfo)
    }

    /**
     * A null id changes nothing. Billing keeps any Firebase id it already has, while the stored
     * user id and the Crashlytics and Analytics user ids are overwritten on every call. Each
     * Firebase call has its own try, so a failure in Crashlytics still lets Analytics be set.
     */
    private fun handleAppSetId(appSetIdInfo: AppSetIdInfo) {
      val appSetId = appSetIdInfo.id
      if (appSetId != null) {
        if (billing.currentFirebaseId == null) {
          billing.setFirebaseId(appSetId)
        }
        AppPreferences.getInstance().userId = appSetId
        try {
          FirebaseCrashlytics.getInstance().setUserId(appSetId)
          LogUtil.logD("FirebaseAnalytics", "appSetId = $appSetId")
        } catch (_: Exception) {}

        try {
          FirebaseAnalytics.getInstance(AppContextProvider.getContext()).setUserId(appSetId)
        } catch (_: Exception) {}
      }
    }
  }

  /**
   * Runs on every activity resume and asks Adjust again each time billing still reports no ad id,
   * so a null id on an early resume can be filled in on a later one.
   */
  class AdjustAdIdActivityCallbacks(val billing: Billing) : ActivityLifecycleAdapter() {
    override fun onActivityResumed(activity: Activity) {
      if (billing.currentAdjustAdId == null) {
        billing.setAdjustAdId(Adjust.getAdid())
      }
    }
  }

  /**
   * Empty implementations of every callback, so subclasses override only the events they need.
   */
  open class ActivityLifecycleAdapter : ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
  }

  /**
   * Runs before onCreate, so the launch timer started here also covers the time taken by onCreate,
   * up to the record made near its end.
   */
  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(base)
    LaunchTimeTracker.setEnabled(true)
    LaunchTimeTracker.setStartTime(System.currentTimeMillis())
    // disableAppIfMissingRequiredSplits returns true when required splits are absent and the app
    // is being disabled; startup still continues in that case.
    val splitInstallManager = MissingSplitsManagerFactory.create(this)
    if (splitInstallManager.disableAppIfMissingRequiredSplits()) {
      // Required splits are missing and the app is being disabled; nothing else is done here.
    }
  }

  /**
   * Any exception is printed and swallowed, so billing setup cannot abort onCreate. It is called
   * once from onCreate; a second call would register a second lifecycle callback.
   */
  private fun initBillingSdk(baseUrl: String) {
    try {
      val billing = Billing.getInstance()
      billing.setEnableValidSendService(true)
      billing.setDebug(false)
      billing.setHost(baseUrl)
      val client = AppSet.getClient(applicationContext)
      client.appSetIdInfo.addOnSuccessListener(AppSetIdListener(billing))
      registerActivityLifecycleCallbacks(AdjustAdIdActivityCallbacks(billing))
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Each registered class name is loaded by reflection, built with its no-arg constructor and
   * initialised with this application. The three caught exceptions skip only that module and the
   * loop goes on; any other Throwable leaves the loop and reaches the catch in onCreate.
   */
  override fun initModuleApp(application: Application) {
    for (appName in ComponentModule.Registry.getModuleAppNames()) {
      try {
        val moduleClazz = Class.forName(appName)
        val module = moduleClazz.newInstance() as ComponentModule
        module.initModuleApp(this)
      } catch (e: ClassNotFoundException) {
        e.printStackTrace()
      } catch (e: IllegalAccessException) {
        e.printStackTrace()
      } catch (e: InstantiationException) {
        e.printStackTrace()
      }
    }
  }

  fun initModuleData(application: Application) {}

  /**
   * From API 28, WebView data directories must be separate per process, so every process except
   * the default one, whose name equals the package name, gets its own process name as a suffix.
   * The suffix must be set before any WebView is created in the process, which is why onCreate
   * calls this first.
   */
  private fun initWebView(mContext: Application) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val processName = Application.getProcessName()
      if (packageName != processName) {
        //判断不等于默认进程名称
        WebView.setDataDirectorySuffix(processName)
        //需要目录分离
      }
    }
  }

  /**
   * The filter and segment managers use the base URL, while face fusion and the static edit
   * face-driver host use the face host. The !! calls throw if the static edit component is null,
   * so registerComponent must have run first.
   */
  private fun initCloudAlgo() {
    val filterURI = ApiHost.getBaseUrl()
    //滤镜
    CloudAlgoApiManager.getInstance().setHost(filterURI)
    val filterAlgoManager = CloudFilterAlgoApiManager.getInstance()
    filterAlgoManager.setHost(filterURI)
    //抠图
    val segmentURI = ApiHost.getBaseUrl()
    var faceSegmentManager = CloudAlgoManager.getInstance()
    faceSegmentManager.setInpaintModelPath(segmentURI)
    //变脸
    val faceFusionURI = ServerRequestManager.getFaceHost()
    CloudFaceCartoonPicAlgoApiManager.getInstance().setHost(faceFusionURI)
    //魔法
    ComponentFactory.getInstance().getStaticEditComponent()!!
        .setTencentFaceDriverHost(faceFusionURI)//设置腾讯魔法相关host
    //aigc饰品match
    ComponentFactory.getInstance().getStaticEditComponent()!!
        .setAIGCHost(segmentURI)
  }
  /**
   * Turns on CDN loading for the resource component; the !! depends on registerComponent having
   * already registered RES.
   */
  private fun initResComponent(baseUrl: String) {
    val config = ResConfig()
    config.ifCdn  = true
    ComponentFactory.getInstance().getResComponent()!!.init(this,
      baseUrl,
      config)
  }

  /**
   * The factory must be initialised and the types registered before any getXxxComponent call later
   * in onCreate.
   */
  private fun registerComponent() {
    ComponentFactory.getInstance().initFactory(this)
    ComponentModule.Registry.addComponentTypes(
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

  @SuppressLint("Range")
  override fun onCreate() {
    super.onCreate()
    DebugConfig.setDebug(false)
    // The event process only needs tracking, so it skips every other setup step, including WebView
    // and Firebase.
    if (ProcessUtils.getCurrentProcessName(this) == "videomaker.music.mv:event") {
      LogUtil.logI("UniversalTracker", "event process start")
      UniversalTracker.getInstance().updateConfig(UniversalTrackerConfig.getUniversalTrackerConfig(this, true))
      return
    }
    initWebView(this)
    //通用系统配置，最好放在所有系统配置之前
    DeviceUtils.init(this)//设备相关
    StorageManager.init(this)//存储相关
    //IAA 配置
    IaaSdk.setServerUrl(ApiHost.getBaseUrl())
    IaaSdk.setResourceUrl(ApiHost.getBaseUrl())
    IaaSdk.init(this, true)
    // Must come before HomeAppHelper and AppSetIdListener, which both read
    // AppContextProvider.getContext().
    AppContextProvider.init(this)
    FirebaseApp.initializeApp(this)
    HomeAppHelper.getInstance()?.init(AppContextProvider.getContext())


    val baseUrl = ApiHost.getBaseUrl()
    //获取渠道号
    val channelSettingBuilder = ChannelSetting.Builder()
    channelSettingBuilder.setDebug(false)
    channelSettingBuilder.setEnableAdjust(false)
    val channelSetting = channelSettingBuilder.build()
    // Initialised here with Adjust and debug off; tracking itself begins only at the end of
    // onCreate.
    TrafficSourceSdk.getLazyInstance().init(this, channelSetting, baseUrl)
    //添加网络切换监听
    NetworkMonitor.register(this)
    registerComponent()

    //初始化人像抠图云算法
    var faceSegmentManager = CloudAlgoManager.getInstance()
    //设置服务通用地址前缀
    faceSegmentManager.setSegmentModelPath(baseUrl)
    //初始化背影抠图云算法
    faceSegmentManager.setInpaintModelPath(baseUrl)
    ServerRequestManager.setBetaEnv(DebugAssemblyUtils.isBetaEnv())

    ScreenUtils.init(applicationContext)
    // Any Throwable from BZMedia or the module setup is sent to Crashlytics with its message and
    // startup continues. Modules after the one that threw are then left uninitialised.
    try {
      BZMedia.init(applicationContext, false)
      initModuleApp(this)
      initModuleData(this)
    } catch (t: Throwable) {
      FirebaseCrashlytics.getInstance().recordException(Throwable("SlidePlayerSDK init error,msg" + t.message))
    }
    //初始化动态tab资源
    initResComponent(baseUrl)
    initCloudAlgo()
    //替换字体文件的位置
    ComponentFactory.getInstance().getTransformComponent()
        ?.registerDefaultTypeFace(ResourceHelper.getInstance().readAssetFile(this, "TypeFaceDEF/Config.json"))
    AdLifecycleCenter.init(this)
    AppPaths.ImageCompressPaths.init(this)
    initBillingSdk(baseUrl)
    ActivityHandlerHook.installHook()
    FireBaseAction.getInstance().addHandler(PushHandler.getInstance())
    // Picasso accepts its singleton only once per process and throws if one is already set, so
    // this must stay a single call.
    Picasso.setSingletonInstance(Picasso.Builder(applicationContext)
      .build())
    // These two references are evaluated only for their class-loading side effects; the results
    // are thrown away.
    bolts.Task.BACKGROUND_EXECUTOR
    org.greenrobot.eventbus.Logger.Default.get()
    ARouter.init(this)
      // Patrons starts only when both the device check and the stored preference allow it, and any
      // Throwable it raises is ignored.
      if ( DeviceUtils.isPatronsSupported() && AppSpUtils.isPatronsEnabled()) {
        try {
          Patrons.init(this, null)
        } catch(e: Throwable) {

        }

    }


    //系统全局异常获取
    Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
    TikTokOpenApiFactory.init(TikTokOpenConfig("YOUR_TIKTOK_CLIENT_KEY"))

    // The minimum API level for the WebView pre-allocation hook comes from preferences; a failure
    // is logged and startup continues.
    if (Build.VERSION.SDK_INT >= AppSpUtils.getWebViewHookMinSdk()) {
      try {
        val hookManager = HookManager.INSTANCE
        hookManager.addHook(WVPreAllocHook.INSTANCE)
        hookManager.commitHooks()
      } catch (e: Exception) {
        LogUtil.logE("VibeApplication", "WVPreAllocHook hook with Exception   ----->  %s",
          e.message)
      }
    }

    TaskDispatcher.init()

    // BasePopWindow builds its popups through this factory, which returns CustomPopWindow
    // instances for the requested pop types.
    BasePopWindow.setFactory(object : PopWindowFactory {
      override fun createPopWindow(context: Context, popTypes: List<PopType>): BasePopWindow {
        return CustomPopWindow.create(context, popTypes)
      }
    })

    // getInstance may return null, so the launch time is recorded only when a tracker exists; it
    // measures from the start time set in attachBaseContext.
    val appCreateTrace = LaunchTimeTracker.getInstance()
    appCreateTrace?.record("application_create_time")

   val cloudAlgoManager =  CloudAlgoApiManager.getInstance()
    // The config string is passed through StringDecoder before it reaches the manager.
    cloudAlgoManager.setConfig(StringDecoder().decode("P3ZDbjykUQU="))
    val trafficSourceSdk = TrafficSourceSdk.getLazyInstance()
    //启动流量统计服务
    trafficSourceSdk.startTracking(this)

  }

  /**
   * Only the process named "videomaker.music.mv" clears the Glide memory cache and the component
   * bitmap pool; other processes just log.
   */
  override fun onLowMemory() {
    LogUtil.logD("MemoryTest", "app onLowMemory")
    super.onLowMemory()
    if (ProcessUtils.getCurrentProcessName(this) == "videomaker.music.mv") {
      Glide.get(this).clearMemory()
      ComponentFactory.getInstance().getBitmapPool().clear();
    }
  }

  /**
   * Glide trims according to the given level, but the bitmap pool is fully cleared for any level,
   * in the same main process only.
   */
  override fun onTrimMemory(level: Int) {
    LogUtil.logD("MemoryTest", "app onLowMemory")
    super.onTrimMemory(level)
    if (ProcessUtils.getCurrentProcessName(this) == "videomaker.music.mv") {
      Glide.get(this).trimMemory(level)
      ComponentFactory.getInstance().getBitmapPool().clear();
    }
  }
}
