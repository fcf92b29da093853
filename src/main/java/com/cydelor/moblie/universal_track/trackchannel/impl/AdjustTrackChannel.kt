/*
 * Sends events to Adjust and passes Adjust attribution on to the rest of the app. init picks the
 * "adjust_config" entry from the channel configs and stores it with the application and debug
 * flag. initAdjust then builds the SDK config, attaches listeners and registers activity callbacks
 * that forward resume and pause to Adjust. Attribution updates are cached in attributionBean and
 * sent as a local broadcast, and a "fetch_attribution" command sends the cached copy again.
 * trackEvent turns the price, currency and order_Id bundle keys into revenue and an order id, and
 * the remaining keys into partner parameters.
 */
package com.cydelor.moblie.universal_track.trackchannel.impl

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustEventFailure
import com.adjust.sdk.AdjustEventSuccess
import com.adjust.sdk.AdjustSessionFailure
import com.adjust.sdk.AdjustSessionSuccess
import com.adjust.sdk.LogLevel
import com.cydelor.moblie.universal_track.TrackLog
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.bean.AdjustAttributionBean
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.TrackChannel
import com.cydelor.moblie.universal_track.trackchannel.config.AdjustTrackConfig
import java.security.InvalidParameterException

/**
 * @Description  Adjust 统计实现
 */
class AdjustTrackChannel : TrackChannel {

  /**
   * Set only by init. initAdjust and broadcastAttribution read it, so they must run after init has
   * assigned it.
   */
  private lateinit var application: Application

  private lateinit var config: AdjustTrackConfig

  /**
   * Copied from UniversalConfig.isDebug. True picks the sandbox environment with verbose logging;
   * false picks production with logs suppressed.
   */
  private var sandbox = false

  /**
   * Last attribution received from Adjust. It stays null until the first attribution callback, so
   * until then fetch_attribution only logs.
   */
  private var attributionBean: AdjustAttributionBean? = null

  /**
   * Needs config and application to be set already. A null or empty token throws
   * InvalidParameterException before anything is handed to Adjust.
   */
  private fun initAdjust() {
    val environment = if (sandbox) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
    if (TextUtils.isEmpty(config.token)) {
      throw InvalidParameterException("Init AdjustTrackChannel with error : adjustToken is null")
    }

    val adjustConfig = AdjustConfig(application.applicationContext, config.token, environment)

    adjustConfig.setLogLevel(if (sandbox) LogLevel.VERBOSE else LogLevel.SUPRESS)

    // The listeners below only log results, except the attribution listener, which also updates
    // the cached bean and broadcasts it.
    adjustConfig.setOnEventTrackingSucceededListener { eventSuccess -> onEventSucceeded(eventSuccess) }

    adjustConfig.setOnEventTrackingFailedListener { eventFailure -> onEventFailed(eventFailure) }

    adjustConfig.setOnSessionTrackingSucceededListener { sessionSuccess -> onSessionSucceeded(sessionSuccess) }

    adjustConfig.setOnSessionTrackingFailedListener { sessionFailure -> onSessionFailed(sessionFailure) }

    adjustConfig.setOnAttributionChangedListener { attribution -> onAttributionChanged(attribution) }

    adjustConfig.setEventBufferingEnabled(true)
    Adjust.onCreate(adjustConfig)
    registerLifecycleCallbacks(application)
  }

  private fun onEventSucceeded(eventSuccess: AdjustEventSuccess) {
    TrackLog.logInfo("UniversalTracker", "Adjust: TrackingSucceeded: $eventSuccess")
  }

  private fun onEventFailed(eventFailure: AdjustEventFailure) {
    TrackLog.logInfo("UniversalTracker", "Adjust: TrackingFailed: $eventFailure")
  }

  private fun onSessionSucceeded(sessionSuccess: AdjustSessionSuccess) {
    TrackLog.logInfo("UniversalTracker", "Adjust SessionTrackingSucceeded: $sessionSuccess")
  }

  private fun onSessionFailed(sessionFailure: AdjustSessionFailure) {
    TrackLog.logInfo("UniversalTracker", "Adjust: SessionTrackingFailed: $sessionFailure")
  }

  /**
   * Creates the bean on the first call and overwrites its fields from a non-null attribution. A
   * null attribution still triggers a broadcast, sending the existing or empty bean.
   */
  private fun onAttributionChanged(attribution: AdjustAttribution?) {
    TrackLog.logInfo("UniversalTracker", "Adjust: OnAttributionChanged : $attribution")
    if (attributionBean == null) {
      attributionBean = AdjustAttributionBean()
    }
    if (null != attribution) {
      attributionBean?.adgroup = attribution.adgroup
      attributionBean?.adid = attribution.adid
      attributionBean?.campaign = attribution.campaign
      attributionBean?.clickLabel = attribution.clickLabel
      attributionBean?.creative = attribution.creative
      attributionBean?.network = attribution.network
      attributionBean?.trackerName = attribution.trackerName
      attributionBean?.trackerToken = attribution.trackerToken
    }
    broadcastAttribution()
  }

  private fun registerLifecycleCallbacks(application: Application) {
    application.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
  }

  /**
   * Receivers must listen for this exact action and read the bean from the "adjustAttribution"
   * extra. LocalBroadcastManager delivers only inside the app process.
   */
  private fun broadcastAttribution() {
    val intent = Intent()
    intent.action = "gx.action.adjust_attribution_changed"
    intent.putExtra("adjustAttribution", attributionBean)
    intent.setPackage(application.packageName)
    LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
  }

  fun getName(): String {
    return "Adjust"
  }

  /**
   * Returns early with an error log, leaving the lateinit fields unset, if "adjust_config" is
   * missing or is not an AdjustTrackConfig. The !! on channelConfigs and application throws if
   * either is null. The fields are assigned before initAdjust because it reads them.
   */
  fun init(universalConfig: UniversalConfig) {
    //universalConfig 一定存在
    val config = universalConfig.channelConfigs!!["adjust_config"]
    if (config == null) {
      TrackLog.logError("UniversalTracker", "AdjustTrackChannel init error : config is null")
      return
    }
    if (config !is AdjustTrackConfig) {
      TrackLog.logError("UniversalTracker", "AdjustTrackChannel init error : config class is not match AdjustTrackConfig")
      return
    }
    this.config = config
    this.application = universalConfig.application!!
    sandbox = universalConfig.isDebug
    initAdjust()
  }

  /**
   * 事件跟踪统计
   */
  override fun trackEvent(data: EventData) {
    val adjustEvent = AdjustEvent(data.eventKey)
    val bundleData = data.eventData
    if (bundleData != null && !bundleData.isEmpty) {
      // Bundle.getDouble returns 0.0 for a missing key, so revenue is set only for a positive
      // price. For example, price 4.99 with currency "USD" gives setRevenue(4.99, "USD").
      if (bundleData.getDouble("price") > 0) {
        adjustEvent.setRevenue(bundleData.getDouble("price"), bundleData.getString("currency"))
      }
      if (!TextUtils.isEmpty(bundleData.getString("order_Id"))) {
        adjustEvent.setOrderId(bundleData.getString("order_Id"))
      }
      // Every key except the three used above becomes a partner parameter. getString yields null
      // for a key whose value is not a String.
      for (key in bundleData.keySet()) {
        if ("price" != key && "currency" != key && "order_Id" != key) {
          adjustEvent.addPartnerParameter(key, bundleData.getString(key))
        }
      }
    }
    Adjust.trackEvent(adjustEvent)

    TrackLog.logInfo("UniversalTracker", "AdjustTrackChannel receive event :$data -- pid : ${android.os.Process.myPid()}");
    TrackLog.logInfo("AdjustState", "receive event :$data -- pid : ${android.os.Process.myPid()}");

  }

  /**
   * Only "fetch_attribution" does anything: it broadcasts the cached attribution again, so
   * receivers registered after the first broadcast still get it. Other commands are only logged,
   * and any exception is caught and written with Log.e.
   */
  override fun executeCommand(data: CommendData) {
    try {
      if (data.exeCommend == "fetch_attribution") {
        if (attributionBean != null) {
          broadcastAttribution()
        } else {
          TrackLog.logInfo("UniversalTracker", "receive commend fetch_attribution but attribution is null")
        }
      }
      TrackLog.logInfo("UniversalTracker", "AdjustTrackChannelImpl execute commend  :$data---- pid : ${android.os.Process.myPid()}")
      TrackLog.logInfo("AdjustState", "execute commend :$data---- pid : ${android.os.Process.myPid()}")

    } catch (e: Exception) {
      Log.e("UniversalTracker", "AdjustTrackChannelImpl  ${e.message}");
    }
  }

  /**
   * Forwards each activity resume and pause to Adjust.onResume and Adjust.onPause. The other
   * lifecycle callbacks do nothing.
   */
  class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
      Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
      Adjust.onResume()
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }
  }

}
