/*
 * Feature flags for the SDK, created either directly or through the Builder returned by init().
 * The two paths differ: the constructor defaults enableAdjust to true, while Builder starts it at
 * false.
 */
package com.lanrovo.trafficsource

data class ChannelSetting constructor(
    val debug: Boolean = true,
    val enableAdjust: Boolean = true,
    val enableFacebook: Boolean = true,
    val enableGoogle: Boolean = true
) {

    /**
     * Builder has setters only for debug and enableAdjust, so every setting it builds has
     * enableFacebook and enableGoogle set to true.
     */
    class Builder {
        private var debug: Boolean = true
        private var enableAdjust: Boolean = false
        private var enableFacebook: Boolean = true
        private var enableGoogle: Boolean = true

        fun setDebug(debug: Boolean) {
            this.debug = debug
        }

        fun setEnableAdjust(enableAdjust: Boolean) {
            this.enableAdjust = enableAdjust
        }

        fun build(): ChannelSetting {
            return ChannelSetting(debug, enableAdjust, enableFacebook, enableGoogle)
        }
    }

    companion object {
        fun init(): Builder {
            return Builder()
        }
    }

}
