/*
 * Defines what every ad scene must provide: readiness and showing checks, load permission, pause
 * and resume hooks, loading and showing with callbacks, and teardown. Subclasses may override type
 * and level, which default to AdType.NONE and -1. Results come back through two single-method
 * listener interfaces, so callers can pass lambdas.
 */
package com.cydelor.plutussdk.scene

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.common.AdType

abstract class AdScene(
    val context: AdContext,
    val id: String,
    val isOpen: Boolean
) {
    open val type: AdType = AdType.NONE
    open val level: Int = -1


    abstract fun isShowing(): Boolean
    abstract fun isReady(): Boolean
    abstract fun canLoadAd(force: Boolean): Boolean
    abstract fun onResume()
    abstract fun onPause()

    abstract fun getCurrentUnit(): AdUnit?

    abstract fun loadAd(listener: AdSceneLoadListener? = null)
    abstract fun showAd(param: ShowParam, listener: AdSceneShowListener?)
    /**
     * When only a unit id is given, a fresh ShowParam and no listener are used.
     */
    abstract fun showAdForUnit(unitId:String, param: ShowParam = ShowParam(), listener: AdSceneShowListener? = null)
    abstract fun destroy()
    abstract fun release()

    fun interface AdSceneLoadListener {
        fun onLoaded(scene: AdScene, success: Boolean)
    }

    fun interface AdSceneShowListener {
        fun onShowResult(scene: AdScene, unitId: String, unit: AdUnit)
    }
}
