/*
 * Keeps this process's map from channel tag to TrackChannel and forwards events and commands to
 * the matching entry. One lazily created instance is shared, and registerChannels or
 * registerIsolateChannels must run before sendEvent or sendCommend can find anything; a missing or
 * empty tag is logged and the call dropped. In multi-process mode only Adjust is registered here,
 * and isMultiProcess records that FaceBook and Firebase are expected in the separate event
 * process.
 */
package com.cydelor.moblie.universal_track

import android.text.TextUtils
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.TrackChannel
import com.cydelor.moblie.universal_track.trackchannel.impl.AdjustTrackChannel
import com.cydelor.moblie.universal_track.trackchannel.impl.FaceBookTrackChannel
import com.cydelor.moblie.universal_track.trackchannel.impl.FirebaseTrackChannel
import java.util.HashMap

internal class TrackChannelRegistry private constructor() {
    /**
     * Initial capacity 3 with load factor 1.0 holds the three built-in channels without a rehash.
     */
    private val channels: HashMap<String, TrackChannel> = HashMap(3, 1.0f)

    @Volatile
    var isMultiProcess: Boolean = false

    /**
     * The holder object delays construction until getInstance first reads INSTANCE, and JVM class
     * initialization runs that construction once.
     */
    private object TrackChannelRegistryHolder {
        val INSTANCE = TrackChannelRegistry()
    }

    companion object TrackChannelRegistryCompanion {
        fun getInstance() = TrackChannelRegistryHolder.INSTANCE
    }

    fun hasChannel(channelTag: String): Boolean {
        return channels.containsKey(channelTag)
    }

    fun sendCommend(commendChannelTag: String, commendData: CommendData) {
        if (TextUtils.isEmpty(commendChannelTag)) {
            TrackLog.logInfo("UniversalTracker", "Invalid params: commendChannelTag can not be empty")
            return
        }
        val channelImp = channels[commendChannelTag]
        if (channelImp == null) {
            TrackLog.logInfo("UniversalTracker", "Invalid params: no channelImp with tag $commendChannelTag")
            return
        }
        channelImp.executeCommand(commendData)
    }

    /**
     * Adjust is always registered in this process; when the config asks for multi-process,
     * FaceBook and Firebase are skipped, so lookups for their tags miss and UniversalTracker
     * routes those events over the binder instead.
     */
    fun registerChannels(config: UniversalConfig) {
        val adjust = AdjustTrackChannel()
        adjust.init(config)
        channels[adjust.getName()] = adjust

        if (config.isMultiProcess) {
//            连接独立进程的 Firebase 和 FaceBook
            isMultiProcess = true
        } else {
//            本进程 Firebase 和 FaceBook
            val faceBook = FaceBookTrackChannel()
            faceBook.init(config)
            channels[faceBook.getName()] = faceBook

            val fireBase = FirebaseTrackChannel()
            fireBase.init(config)
            channels[fireBase.getChannelName()] = fireBase
        }

    }

    /**
     * Registers FaceBook and Firebase in this process whatever config.isMultiProcess says;
     * UniversalTracker calls it on downgrade and from updateConfig, and a put with an existing key
     * replaces the earlier channel.
     */
    fun registerIsolateChannels(config: UniversalConfig) {
        //Facebook
        val faceBook = FaceBookTrackChannel()
        faceBook.init(config)
        channels[faceBook.getName()] = faceBook

        //Firebase
        val fireBase = FirebaseTrackChannel()
        fireBase.init(config)
        channels[fireBase.getChannelName()] = fireBase
        TrackLog.logInfo("UniversalTracker", "registerIsolateProcessTrackChannel finish")
    }

    fun sendEvent(channelTag: String, eventData: EventData) {
        if (TextUtils.isEmpty(channelTag)) {
            TrackLog.logInfo("UniversalTracker", "Invalid params: channelTag can not be empty")
            return
        }
        val channelImp = channels[channelTag]
        if (channelImp == null) {
            TrackLog.logInfo("UniversalTracker", "Invalid params: no channelImp with tag $channelTag")
            return
        }
        channelImp.trackEvent(eventData)
    }

}
