/*
 * Builds the one UniversalConfig for the tracking library, bundling Firebase, Adjust and Facebook
 * channel settings with app identity and two callbacks. The first call to the synchronized getter
 * builds and stores the config; every later call returns the stored object and ignores its
 * arguments. The library runs the downgrade callback when multi-process mode fails and the connect
 * callback once it connects. Both start the Facebook deep-link tool if that SDK is initialized and
 * then push user properties, which sendUserProperties sends only when the tracker reports ready.
 */
package com.cydelor.base

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.base.adscene.FBDeepLinkTool
import com.cydelor.common.utils.AppInfoUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.Utils
import com.cydelor.common.utils.device.DeviceInfo
import com.cydelor.common.utils.device.DeviceState
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.trackchannel.config.AdjustTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.FaceBookTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.FireBaseTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.ITrackConfig
import com.facebook.FacebookSdk

object UniversalTrackerConfig {
    /**
     * Synchronized with the volatile field below, so concurrent first calls build only one config.
     */
    @SuppressLint("Range")
    @Synchronized
    fun getUniversalTrackerConfig(application: Application, multiProcess: Boolean): UniversalConfig {
        // Once built, the multiProcess argument of later calls has no effect.
        if (universalConfig != null) {
            return universalConfig!!
        }
        val adjustTrackConfig = AdjustTrackConfig()
        adjustTrackConfig.token = "null"
        val faceBookTrackConfig = FaceBookTrackConfig()
        faceBookTrackConfig.token = application.getString(R.string.facebook_token)
        val fireBaseTrackConfig = FireBaseTrackConfig()
        fireBaseTrackConfig.appId = AppSpUtils.getChannelCode(application)
        fireBaseTrackConfig.apiKey = AppSpUtils.getLanguageCode(Utils.getDefault().language)
        fireBaseTrackConfig.senderId =
            AppInfoUtils.getMetaData(
                application.applicationContext,
                "UMENG_CHANNEL",
                null
            )
        fireBaseTrackConfig.projectId = AppInfoUtils.getVersionName(application.applicationContext)
        fireBaseTrackConfig.storageBucket = AppInfoUtils.getVersionCode(application.applicationContext)
        // The map keys name each channel's settings for the tracking library.
        val configs = HashMap<String, ITrackConfig>()
        configs["firebase_config"] = fireBaseTrackConfig
        configs["adjust_config"] = adjustTrackConfig
        configs["facebook_config"] = faceBookTrackConfig
        val universalConfig = UniversalConfig()
        universalConfig.channelConfigs = configs
        universalConfig.appId = application.packageName
        universalConfig.appName = application.packageName
        universalConfig.application = application
        universalConfig.isMultiProcess = multiProcess
        // Debug mode is always off in the config built here.
        universalConfig.isDebug = false
        // Records the failure to Crashlytics wrapped in a RuntimeException, then continues the
        // same start-up steps as a normal connect.
        universalConfig.downGradeListener = { t: Throwable ->
            val exception = RuntimeException("Use MultiProcess Occur Exception", t)
            FirebaseCrashlytics.getInstance().recordException(exception)
            LogUtil.f("UniversalTracker", "downGrade use normal mode")
            if (FacebookSdk.isInitialized()) {
                FBDeepLinkTool.start()
            }
            sendUserProperties(application)
        }
        // On connect, deep-link start and user properties run, and device info is reported to
        // Crashlytics only when AppSpUtils.shouldReportDeviceInfo allows it.
        universalConfig.connectCallback = {
            if (FacebookSdk.isInitialized()) {
                FBDeepLinkTool.start()
            }
            sendUserProperties(application)
            if (AppSpUtils.shouldReportDeviceInfo()) {
                val exception: java.lang.RuntimeException =
                    RuntimeException("Use MultiProcess With DeviceInfo : " + DeviceState.deviceInfo)
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
        // Stored before returning so that the early return above serves every later call.
        UniversalTrackerConfig.universalConfig = universalConfig
        return universalConfig
    }

    @Volatile
    private var universalConfig: UniversalConfig? = null
    fun sendUserProperties(context: Application) {
        // If the tracker is not ready, nothing is sent and nothing is queued; the connect and
        // downgrade callbacks call this again.
        if (UniversalTracker.getInstance().isReady()) {
            val commendData = CommendData()
            // The command name and Bundle keys form what the "FireBase" channel receives as user
            // properties.
            commendData.exeCommend = "add_user_property"
            val bundle = Bundle()
            bundle.putString(
                "language",
                AppSpUtils.getLanguageCode(Utils.getDefault().language)
            )
            bundle.putString(
                "timezone", DeviceInfo.timezone
            )
            bundle.putString("country", AppSpUtils.getChannelCode(context))
            commendData.commendData = bundle
            // Sent only to the channel registered as "FireBase"; the other channels get nothing
            // from this method.
            UniversalTracker.getInstance()
                .exeCommend("FireBase", commendData)
            // These logs recompute each value rather than reading it back from the Bundle.
            LogUtil.c(
                "FirebaseAnalytics",
                "language = " + AppSpUtils
                    .getLanguageCode(Utils.getDefault().language)
            )
            LogUtil.c(
                "FirebaseAnalytics",
                "timezone = " + DeviceInfo.timezone
            )
            LogUtil.c(
                "FirebaseAnalytics",
                "country = " + AppSpUtils.getChannelCode(context)
            )
        }
    }
}
