package com.cydelor.base.ads.utils

import android.app.Activity
import android.view.ViewGroup
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.Plutus
import com.cydelor.plutussdk.callback.LoadCallback
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.scene.AdScene
import com.cydelor.plutussdk.scene.SceneAdRecord
import java.util.Collections

/**
 * The app's door to the ads SDK (Plutus): starts it, loads a scene's ad and shows it, and tells
 * the screen what happened through its AdStatusHandler / AdShowListener. Scenes are named by ids
 * ("2" open app, "5" interstitial, ...). VIP users get no ads. Before the SDK is started, and for
 * scenes the SDK's config does not open, nothing is ready and a show fails at once.
 */
object AdManager {
    private const val TAG = "AdManager"

    @Volatile
    private var started = false

    private var logLevel = 0

    /** Scenes whose load has not answered yet. */
    private val loadingScenes: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Starts the SDK with the activity that asks first (once per process). */
    @JvmStatic
    fun initSdk(activity: Activity) {
        if (started) return
        try {
            val param = Plutus.InitParam(activity.application, activity)
            param.adsEnabled = !PurchaseManager.isVip(false)
            param.debug = logLevel > 0
            Plutus.getInstance().init(param)
            started = true
        } catch (e: Exception) {
            LogUtil.e(TAG, "init failed: $e")
        }
    }

    /** Loads the SDK's scene config unless the user is VIP. */
    @JvmStatic
    fun initAdsIfAllowed() {
        if (!started || PurchaseManager.isVip(false)) return
        try {
            Plutus.getInstance().loadConfig(object : LoadCallback {
                override fun onResult(code: Int, msg: String) {
                    LogUtil.d(TAG, "config loaded: $code $msg")
                }
            })
        } catch (e: Exception) {
            LogUtil.e(TAG, "config failed: $e")
        }
    }

    @JvmStatic
    fun setLogLevel(level: Int) {
        logLevel = level
    }

    private fun scene(sceneId: String): AdScene? {
        if (!started || PurchaseManager.isVip(false)) return null
        return try {
            Plutus.getInstance().getScene(sceneId)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getSceneList(sceneIds: List<String>): List<SceneAdRecord> {
        if (!started) return emptyList()
        return try {
            Plutus.getInstance().getScenes(sceneIds)
        } catch (e: Exception) {
            emptyList()
        }
    }

    // ------------------------------------------------------------------ state

    @JvmStatic
    fun isSceneEnabled(sceneId: String): Boolean = scene(sceneId)?.isOpen == true

    @JvmStatic
    fun isAdReady(sceneId: String): Boolean = scene(sceneId)?.isReady() == true

    @JvmStatic
    fun isReady(sceneId: String): Boolean = isAdReady(sceneId)

    @JvmStatic
    fun isLoaded(sceneId: String): Boolean = isAdReady(sceneId)

    @JvmStatic
    fun hasAdCache(sceneId: String): Boolean = isAdReady(sceneId)

    @JvmStatic
    fun canShowAd(sceneId: String): Boolean = isAdReady(sceneId)

    @JvmStatic
    fun canShowBanner(sceneId: String): Boolean = isSceneEnabled(sceneId)

    @JvmStatic
    fun isSceneLoading(sceneId: String): Boolean = loadingScenes.contains(sceneId)

    // ------------------------------------------------------------------ load

    /**
     * Loads the scene's ad (the SDK keeps it until shown); the handler, if any, hears a failed
     * load as onShowFailed. Scenes that are off or already loading are left alone.
     */
    @JvmStatic
    @JvmOverloads
    fun showScene(sceneId: String, handler: AdStatusHandler? = null) {
        val scene = scene(sceneId)
        if (scene == null || !scene.isOpen) {
            handler?.onShowFailed()
            return
        }
        if (!loadingScenes.add(sceneId)) return
        scene.loadAd { _, success ->
            loadingScenes.remove(sceneId)
            if (!success) handler?.onShowFailed()
        }
    }

    @JvmStatic
    fun loadScene(sceneId: String) = showScene(sceneId, null)

    @JvmStatic
    fun load(sceneId: String, handler: AdStatusHandler?) = showScene(sceneId, handler)

    @JvmStatic
    fun loadAd(sceneId: String, handler: AdStatusHandler?) = showScene(sceneId, handler)

    // ------------------------------------------------------------------ show

    /** Shows the scene's loaded ad; without one, the handler hears onShowFailed at once. */
    @JvmStatic
    fun showAdWithParam(sceneId: String, param: ShowParam, handler: AdStatusHandler?) {
        val scene = scene(sceneId)
        if (scene == null || !scene.isReady()) {
            handler?.onShowFailed()
            return
        }
        // The screen the handler belongs to: a screen another one has taken over from gets no
        // callbacks (AdLifecycleCenter disables its listeners).
        val host = AppPaths.currentActivity
        scene.showAd(param) { _, _, unit -> deliver(host, unit, handler) }
    }

    @JvmStatic
    fun showAdWithCallback(sceneId: String, handler: AdStatusHandler?) =
        showAdWithParam(sceneId, ShowParam(), handler)

    /** Shows the scene's loaded ad: the pages call it once the ad is ready (reward scenes). */
    @JvmStatic
    fun loadAdWithCallback(sceneId: String, handler: AdStatusHandler?) = showAdWithCallback(sceneId, handler)

    @JvmStatic
    fun showAd(sceneId: String, handler: AdStatusHandler?) = showAdWithCallback(sceneId, handler)

    @JvmStatic
    fun showInterstitialWithCallback(sceneId: String, handler: AdStatusHandler?) =
        showAdWithCallback(sceneId, handler)

    /** Shows a rewarded ad; a missing one reports onAdClosed without a reward. */
    @JvmStatic
    fun show(sceneId: String, callback: RewardAdCallback?) {
        showAdWithCallback(sceneId, object : AdStatusHandler() {
            override fun onShown() {
                callback?.onAdShow()
            }

            override fun onShowFailed() {
                callback?.onAdClosed()
            }

            override fun onRewarded() {
                callback?.onAdRewarded()
            }

            override fun onClosed() {
                callback?.onAdClosed()
            }

            override fun onClicked() {
                callback?.onAdClick()
            }
        })
    }

    /** Shows the scene's ad inside the container (banner / native). */
    @JvmStatic
    fun showAdInViewCallback(sceneId: String, handler: AdStatusHandler?, container: ViewGroup) {
        val param = ShowParam()
        param.setContainer(container)
        showAdWithParam(sceneId, param, handler)
    }

    @JvmStatic
    fun showSceneWithCallback(sceneId: String, listener: AdShowListener?, container: ViewGroup) {
        showAdInViewCallback(sceneId, listenerHandler(listener), container)
    }

    @JvmStatic
    fun showBanner(sceneId: String, listener: AdShowListener?, container: ViewGroup) =
        showSceneWithCallback(sceneId, listener, container)

    private fun listenerHandler(listener: AdShowListener?): AdStatusHandler? {
        listener ?: return null
        return object : AdStatusHandler() {
            override fun onShown() {
                listener.onAdShown()
                listener.onShown()
            }

            override fun onShowFailed() {
                listener.onAdShowFailed()
                listener.onShowFailed()
            }

            override fun onClosed() {
                listener.onAdClosed()
                listener.onClosed()
            }

            override fun onRewarded() = listener.onRewarded()

            override fun onClicked() = listener.onAdClicked()
        }
    }

    /** Hands the status the slot reports for the shown unit on to the matching handler method. */
    private fun deliver(host: Activity?, unit: AdUnit, handler: AdStatusHandler?) {
        handler ?: return
        if (host is BaseEditActivity && !host.isAllListenerEnabled) return
        if (unit.adType == AdType.NONE) {
            handler.onShowFailed()
            return
        }
        when (unit.status) {
            AdUnit.Status.Shown -> handler.onShown()
            AdUnit.Status.Rewarded -> handler.onRewarded()
            AdUnit.Status.Closed -> handler.onClosed()
            AdUnit.Status.Clicked -> handler.onClicked()
            AdUnit.Status.ShowFailed -> handler.onShowFailed()
            else -> {}
        }
    }

    // ------------------------------------------------------------------ banner lifecycle

    @JvmStatic
    fun pauseBanner(sceneId: String) {
        scene(sceneId)?.onPause()
    }

    @JvmStatic
    fun resumeBanner(sceneId: String) {
        scene(sceneId)?.onResume()
    }

    @JvmStatic
    fun hideScene(sceneId: String) = pauseBanner(sceneId)

    @JvmStatic
    fun releaseScene(sceneId: String) {
        loadingScenes.remove(sceneId)
        scene(sceneId)?.release()
    }

    @JvmStatic
    fun destroyBanner(sceneId: String) = releaseScene(sceneId)
}
