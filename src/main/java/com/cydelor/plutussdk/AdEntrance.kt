/*
 * Builds the SDK's managers from one InitParam and wires them together. When startup finishes, the
 * config manager is told channels changed. App-state events from the repository are fanned out to
 * the config, scene and consent managers. Scene queries go straight to the scene manager. A config
 * load passes two callbacks: one relays the status code and message to the caller, the other feeds
 * the loaded config into scenes and consent.
 */
package com.cydelor.plutussdk

import android.app.Activity

import com.cydelor.plutussdk.manager.AdConfigManager
import com.cydelor.plutussdk.manager.AdGoogleUMPManager
import com.cydelor.plutussdk.manager.AdSceneManager
import com.cydelor.plutussdk.manager.AdStartupManager
import com.cydelor.plutussdk.manager.AppStateListener
import com.cydelor.plutussdk.scene.AdScene
import com.cydelor.plutussdk.scene.SceneAdRecord

class AdEntrance(param: Plutus.InitParam) {

    /**
     * Built first because every manager below takes it, and property initializers run in textual
     * order.
     */
    internal val context = AdContext(param)
    internal val sceneManager = AdSceneManager(context)
    internal val configManager = AdConfigManager(context)
    private val startupManager = AdStartupManager(context)
    internal val googleUmpManager = AdGoogleUMPManager(context)

    init {
        // Runs after all manager fields are set, so the lambda and listener can refer to them.
        prepareManager()
    }

    private fun prepareManager() {
        startupManager.start {
            configManager.notifyChannelChanged()
        }
        context.adRepository.setListener(object : AppStateListener {

            override fun onForeground(connect: Boolean) {
                configManager.onNetworkChanged(connect)
                sceneManager.onForegroundStateChanged(connect)
            }

            override fun onBackground() {
                configManager.onEnterBackground()
                // Scene state is released whenever the app goes to the background, and rebuilt on
                // the next foreground event.
                sceneManager.release()
            }

            override fun onActivityCreated(activity: Activity) {
                // The consent flow is shown only on the activity whose simple class name equals
                // the configured extra string.
                if (context.config.extra == activity.javaClass.simpleName) {
                    googleUmpManager.showConsentFlow(activity)
                }
            }
        })
    }

    fun getScenes(sceneIds: List<String>): List<SceneAdRecord> {
        return sceneManager.getReadyScenes(sceneIds)
    }

    fun getScene(sceneId: String): AdScene {
        return sceneManager.getScene(sceneId)
    }

    fun loadConfig(block: (Int, String) -> Unit) {
        configManager.loadConfig(
            AdEntranceSplashConfigCallback(this, block),
            AdEntranceSplashResultCallback(this),
        )
    }
}
