/*
 * Process-wide singleton front for the SDK. getInstance returns the one Plutus. init must be
 * called exactly once with an InitParam to create the AdEntrance, and every other call throws
 * PlutusIllegalStateException until then. loadConfig stamps the start time so the wrapped callback
 * can log how long the load took.
 */
package com.cydelor.plutussdk

import android.app.Activity
import android.app.Application

import com.cydelor.plutussdk.callback.LoadCallback
import com.cydelor.plutussdk.channel.AdChannelCallback
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.exception.PlutusIllegalStateException
import com.cydelor.plutussdk.scene.AdScene
import com.cydelor.plutussdk.scene.SceneAdRecord

class Plutus private constructor() {

    /**
     * Null until init succeeds, and it is never cleared afterwards.
     */
    private var adEntrance: AdEntrance? = null

    private fun checkInit() {
        if (adEntrance == null) {
            throw PlutusIllegalStateException("Plutus Init is not completed; sdkEntrance is null")
        }
    }

    fun getScenes(sceneIds: List<String>): List<SceneAdRecord> {
        checkInit()
        // The !! cannot hit null here because checkInit has already thrown in that case.
        return adEntrance!!.getScenes(sceneIds)
    }

    fun getScene(sceneId: String): AdScene {
        checkInit()
        return adEntrance!!.getScene(sceneId)
    }

    fun init(param: InitParam) {
        // A second init throws rather than replacing the existing entrance and its managers.
        if (adEntrance != null) {
            throw PlutusIllegalStateException("Plutus Re-Init, sdkEntrance is existed")
        }
        adEntrance = AdEntrance(param)
    }

    fun loadConfig(cb: LoadCallback) {
        checkInit()
        val startTime = System.currentTimeMillis()
        adEntrance!!.loadConfig(
            PlutusLoadConfigCallback(startTime, cb),
        )
    }

    /**
     * Options the caller sets before passing this object to init.
     */
    class InitParam constructor(
        val context: Application,
        val activity: Activity,
    ) {
        var appId: String = ""
        var appKey: String = ""
        var userId: String = ""
        var channelCode: String = ""
        var maxRetry: Int = 0
        /**
         * Read by AdConfig as loadTimeoutSeconds.
         */
        var loadTimeout: Int = 0
        // 55 minutes
        var configExpireMillis: Long = 3300000L
        var adsEnabled: Boolean = true
        var debug: Boolean = false
        var autoPreload: Boolean = false
        var splashEnabled: Boolean = false
        /**
         * AdConfig adds these to its built-in channel set, so entries that repeat a built-in
         * channel collapse into one.
         */
        var channelTypes: ArrayList<AdChannelType> = arrayListOf()
        var channelMap: HashMap<String, AdChannelCallback> = hashMapOf()
        var extra: String = ""
    }

    companion object {
        private val instance = Plutus()

        fun getInstance(): Plutus = instance
    }
}
