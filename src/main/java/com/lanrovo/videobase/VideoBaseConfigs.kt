/*
 * Shares one default ImageEditConfig instance with all callers and writes named events with their
 * parameters to the log.
 */
package com.lanrovo.videobase

import com.lanrovo.videobase.bean.ImageEditConfig
import com.cydelor.common.utils.LogUtil

class VideoBaseConfigs {
    companion object VideoBaseCompanion {
        private val defaultConfig = ImageEditConfig()
        fun getDefaultConfig() = defaultConfig

        fun onEvent(event: String, params: Map<String, String>) {
            LogUtil.log("SdkEvent", "$event: params = $params")
        }

    }

}
