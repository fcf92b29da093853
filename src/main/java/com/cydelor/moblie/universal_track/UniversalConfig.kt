/*
 * Mutable settings read by UniversalTracker.init: appId, appName and a non-empty channelConfigs
 * are required, and application must be non-null when isMultiProcess is true.
 */
package com.cydelor.moblie.universal_track

import android.app.Application
import com.cydelor.moblie.universal_track.trackchannel.config.ITrackConfig

class UniversalConfig {

    var appId: String? = null

    var appName: String? = null

    var channelConfigs: Map<String, ITrackConfig>? = null

    var isDebug: Boolean  = false

    var application: Application? = null

    var downGradeListener: ((Throwable) -> Unit)? = null

    var isMultiProcess: Boolean = false

    var connectCallback: (() -> Unit)? = null

}
