/*
 * Sends events to the Facebook app-events logger. init takes the "facebook_config" entry and the
 * application. initSdk then sets the client token, initializes and activates the SDK, and creates
 * the logger that trackEvent uses. Events with a positive price and a currency are logged as
 * purchases unless they carry the no-purchase tag; all other events are logged as plain events.
 */
package com.cydelor.moblie.universal_track.trackchannel.impl

import android.app.Application
import android.text.TextUtils
import com.facebook.appevents.AppEventsLogger
import com.facebook.FacebookSdk
import com.cydelor.moblie.universal_track.TrackLog
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.TrackChannel
import com.cydelor.moblie.universal_track.trackchannel.config.FaceBookTrackConfig
import java.math.BigDecimal
import java.security.InvalidParameterException
import java.util.Currency

/**
 * @Description  FaceBook track实现
 * 目前FaceBook未用到command机制
 */
class FaceBookTrackChannel : TrackChannel {

  /**
   * Created only in initSdk. trackEvent needs init to have completed, or this property is still
   * uninitialized.
   */
  private lateinit var logger: AppEventsLogger

  private lateinit var application: Application

  private lateinit var config: FaceBookTrackConfig

  /**
   * A null or empty token throws InvalidParameterException. sdkInitialize runs only if the SDK is
   * not already initialized.
   */
  private fun initSdk() {
    if (TextUtils.isEmpty(config.token)) {
      throw InvalidParameterException("Init FaceBookTrackChannel with error : fbAppId is null")
    }
    FacebookSdk.setClientToken(config.token!!)
    if (!FacebookSdk.isInitialized()) {
      FacebookSdk.sdkInitialize(application.applicationContext)
    }
    AppEventsLogger.activateApp(application)
    FacebookSdk.fullyInitialize()
    logger = AppEventsLogger.newLogger(application)
  }

  fun getName(): String {
    return "FaceBook"
  }

  /**
   * 事件跟踪统计
   */
  override fun trackEvent(data: EventData) {
    val bundleData = data.eventData
    if (bundleData != null && bundleData.getDouble("price") > 0
      && !TextUtils.isEmpty(bundleData.getString("currency"))
    ) {
      if (TextUtils.isEmpty(bundleData.getString("facebook_no_purchase_tag"))) {//带此标记的事件不作为购买上报
        // The amount is built from the double's string form, so 4.99 becomes BigDecimal 4.99
        // rather than its binary expansion. Currency.getInstance throws IllegalArgumentException
        // for a code that is not a valid ISO 4217 currency. Price and currency are removed from
        // the bundle before it is passed as parameters, and the return skips the plain-event log.
        val purchaseAmount = BigDecimal("${bundleData.getDouble("price")}")
        val currency = Currency.getInstance(bundleData.getString("currency"))
        bundleData.remove("price")
        bundleData.remove("currency")
        logger.logPurchase(purchaseAmount, currency, bundleData)
        TrackLog.logInfo("UniversalTracker", "FaceBookTrackChannel logPurchase--> purchaseAmount:$purchaseAmount,currency:$currency ---- pid : ${android.os.Process.myPid()}")
        TrackLog.logInfo("FaceBookState", "logPurchase--> purchaseAmount:$purchaseAmount,currency:$currency ---- pid : ${android.os.Process.myPid()}")
        return
      }
    }
    // Reached for events without a positive price and a currency, or for events carrying the
    // no-purchase tag. The event bundle is passed as it is and may be null.
    logger.logEvent(data.eventKey, data.eventData)
    TrackLog.logInfo("UniversalTracker", "FaceBookTrackChannel receive event :$data---- pid : ${android.os.Process.myPid()}");
    TrackLog.logInfo("FaceBookState", "receive event :$data---- pid : ${android.os.Process.myPid()}");
  }

  override fun executeCommand(data: CommendData) {
    //facebook目前没有执行command的机制
  }


  /**
   * Returns early with an error log if the config is missing or of the wrong type, leaving config,
   * application and logger unset.
   */
  fun init(universalConfig: UniversalConfig) {
    //universalConfig 一定存在
    val config = universalConfig.channelConfigs!!["facebook_config"]
    if (config == null) {
      TrackLog.logError("UniversalTracker", "FaceBookTrackChannel init error : config is null")
      return
    }
    if (config !is FaceBookTrackConfig) {
      TrackLog.logError("UniversalTracker", "FaceBookTrackChannel init error : config class is not match FaceBookTrackConfig")
      return
    }
    this.config = config
    this.application = universalConfig.application!!
    val debug = universalConfig.isDebug
    initSdk()
  }

}
