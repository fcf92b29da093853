/*
 * Takes the loaded config info, updates the scene manager directly, then loads the AdMob app ID
 * for consent through launchOnMain.
 */
package com.cydelor.plutussdk

import com.cydelor.plutussdk.manager.ConfigUpdateInfo

internal class AdEntranceSplashResultCallback(
    private val entrance: AdEntrance
) : (ConfigUpdateInfo) -> Unit {

    override fun invoke(result: ConfigUpdateInfo) {
        entrance.sceneManager.updateInfo(result)
        entrance.context.launchOnMain {
            entrance.googleUmpManager.loadAdmobAppId(result)
        }
    }
}
