/*
 * Forwards tracking events and user-property commands to Firebase Analytics as one tracking
 * channel. init must run first: it takes the "firebase_config" entry from the universal config,
 * stores it with the application, then creates the analytics instance and sets user properties
 * from the config. trackEvent and executeCommand both use that instance. If they are called before
 * init succeeds, reading the unset lateinit field throws, and each method's catch block logs the
 * error.
 */
package com.cydelor.moblie.universal_track.trackchannel.impl

import android.app.Application
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.cydelor.moblie.universal_track.TrackLog
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.TrackChannel
import com.cydelor.moblie.universal_track.trackchannel.config.FireBaseTrackConfig

class FirebaseTrackChannel : TrackChannel {

    private lateinit var mFireBaseAnalytics: FirebaseAnalytics
    private lateinit var config: FireBaseTrackConfig
    private lateinit var application: Application

    /**
     * Needs config and application already set. Each config string becomes a user property only
     * when it is non-null and non-empty, and every extras key is then sent under its own name.
     */
    private fun initUserProperties() {
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(application.applicationContext)
        if (!TextUtils.isEmpty(config.appId)) {
            mFireBaseAnalytics.setUserProperty("country", config.appId)
        }
        if (!TextUtils.isEmpty(config.apiKey)) {
            mFireBaseAnalytics.setUserProperty("language", config.apiKey)
        }
        if (!TextUtils.isEmpty(config.projectId)) {
            mFireBaseAnalytics.setUserProperty("version", config.projectId)
        }
        if (!TextUtils.isEmpty(config.senderId)) {
            mFireBaseAnalytics.setUserProperty("channel", config.senderId)
        }
        if (!TextUtils.isEmpty(config.storageBucket)) {
            mFireBaseAnalytics.setUserProperty("deviceId", config.storageBucket)
        }
        val extras = config.extras
        if (extras != null && extras.isEmpty.not()) {
            val keySet = extras.keySet()
            for (s in keySet) {
                // Bundle.getString yields null for a value stored under a non-String type, so such
                // extras reach Firebase as null.
                mFireBaseAnalytics.setUserProperty(s, extras.getString(s))
            }
        }
    }

    override fun trackEvent(eventData: EventData) {
        try {
            // A null eventKey throws from !!, and the catch below logs it; a null payload is sent
            // as an empty Bundle instead.
            mFireBaseAnalytics.logEvent(eventData.eventKey!!, eventData.eventData ?: Bundle())
            TrackLog.logInfo("UniversalTracker", "FirebaseTrackChannel receive event :$eventData----"
                + " pid : ${Process.myPid()}")
            TrackLog.logInfo("FireBaseState", "receive event :$eventData----"
                + " pid : ${Process.myPid()}")
        } catch (e: Exception) {
            Log.e("UniversalTracker", "FirebaseTrackChannel  ${e.message}")
        }
    }

    /**
     * Only "add_user_property" changes anything, and any other command is only logged. A null
     * bundle throws and is caught, and an empty one sets nothing.
     */
    override fun executeCommand(commendData: CommendData) {
        try {
            when (commendData.exeCommend) {
                "add_user_property" -> {
                    val bundle = commendData.commendData
                    if (bundle!!.size() > 0) {
                        val keySet = bundle.keySet()
                        for (s in keySet) {
                            mFireBaseAnalytics.setUserProperty(s, bundle.getString(s))
                        }
                    }
                }
            }
            TrackLog.logInfo("UniversalTracker", "FirebaseTrackChannel execute commend "
                    + " :$commendData----"
                    + " pid : ${Process.myPid()}")
            TrackLog.logInfo("FireBaseState", "execute commend :$commendData----"
                    + " pid : ${Process.myPid()}")
        } catch (e: Exception) {
            Log.e("UniversalTracker", "FirebaseTrackChannel  ${e.message}")
        }

    }

    fun getChannelName(): String {
        return "FireBase"
    }

    /**
     * A missing or wrongly typed "firebase_config" entry returns early with all fields unset. A
     * null channelConfigs or application throws out of this method uncaught.
     */
    fun init(universalConfig: UniversalConfig) {
        val channelConfigs = universalConfig.channelConfigs!!
        val config = channelConfigs["firebase_config"]
        if (config == null) {
            TrackLog.logError("UniversalTracker", "FirebaseTrackChannel init error : config is null")
            return
        } else if (config !is FireBaseTrackConfig) {
            TrackLog.logError("UniversalTracker", "FirebaseTrackChannel init error : config class is not match FireBaseTrackConfig")
            return
        }
        // Smart cast: the checks above guarantee a FireBaseTrackConfig here.
        this.config = config
        application = universalConfig.application!!
        universalConfig.isDebug
        initUserProperties()
    }

}
