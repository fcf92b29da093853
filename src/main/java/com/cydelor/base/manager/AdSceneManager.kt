package com.cydelor.base.manager

import com.cydelor.base.ads.utils.AdManager

/**
 * The app's ad scenes as the splash screen drives them: initialize loads the scenes' configuration
 * once the SDK runs (nothing for a VIP), and the paywall opened from the splash clears the action
 * cached for when it closes.
 */
object AdSceneManager {
    /** An action kept to run after the subscribe page closes. */
    @Volatile
    private var subNextActionCached = false

    @JvmStatic
    fun initialize() {
        AdManager.initAdsIfAllowed()
    }

    @JvmStatic
    fun cleanSubNextActionCacheFlag(clean: Boolean) {
        if (clean) {
            subNextActionCached = false
        }
    }
}
