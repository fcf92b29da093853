package com.cydelor.plutussdk.scene

import android.os.Looper
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.common.AdType

/**
 * A configured scene: where the app asks for an ad, served from its slot. A closed scene
 * (status 0 in the config) loads and shows nothing and answers failure. Answers reach the
 * listeners on the main thread.
 */
class AdSceneImpl(
    context: AdContext,
    id: String,
    private val slot: AdSlot,
    isOpen: Boolean,
) : AdScene(context, id, isOpen) {

    /** The unit shown last through this scene. */
    private var showingUnitId: String = ""

    override val type: AdType get() = slot.adType

    override val level: Int get() = slot.slotPriority

    override fun isShowing(): Boolean = slot.getAdUnit(showingUnitId)?.isShowing() == true

    override fun isReady(): Boolean = isOpen && slot.isReadyToShow()

    override fun canLoadAd(force: Boolean): Boolean = isOpen && slot.tryLoadAd(force)

    override fun getCurrentUnit(): AdUnit? = slot.currentUnit

    override fun loadAd(listener: AdSceneLoadListener?) {
        if (!isOpen) {
            context.launchOnMain { listener?.onLoaded(this@AdSceneImpl, false) }
            return
        }
        slot.requestAd { success ->
            context.launchOnMain { listener?.onLoaded(this@AdSceneImpl, success) }
        }
    }

    override fun showAd(param: ShowParam, listener: AdSceneShowListener?) {
        val unitId = if (isOpen) slot.loadedUnitId else ""
        showAdForUnit(unitId, param, listener)
    }

    override fun showAdForUnit(unitId: String, param: ShowParam, listener: AdSceneShowListener?) {
        if (!isOpen) {
            context.launchOnMain {
                listener?.onShowResult(this@AdSceneImpl, unitId, AdUnitFailed(context, -1, "scene is closed"))
            }
            return
        }
        showingUnitId = unitId
        slot.showAd(id, unitId, param) { unit ->
            // The listener reads the status off the unit, and the slot moves it on right after
            // reporting it (a closed unit is destroyed): on the main thread it hears it in place.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener?.onShowResult(this@AdSceneImpl, unitId, unit)
            } else {
                context.launchOnMain { listener?.onShowResult(this@AdSceneImpl, unitId, unit) }
            }
        }
    }

    override fun onResume() {
        slot.resumeAutoUpdate()
    }

    override fun onPause() {
        slot.pauseAutoUpdate()
    }

    override fun destroy() {
        if (showingUnitId.isNotEmpty()) {
            slot.closeAd(showingUnitId)
        }
    }

    override fun release() {
        showingUnitId = ""
    }
}
