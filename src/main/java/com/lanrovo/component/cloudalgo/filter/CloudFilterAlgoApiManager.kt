package com.lanrovo.component.cloudalgo.filter

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoConfig

/**
 * Host of the cloud filter service. The one server setting wins over the host set here
 * (CloudAlgoConfig.resolveHost).
 */
class CloudFilterAlgoApiManager private constructor() {
    @Volatile
    private var host: String? = null

    fun setHost(host: String?) {
        this.host = host
    }

    fun getHost(): String? = CloudAlgoConfig.resolveHost(host)

    companion object {
        private val instance = CloudFilterAlgoApiManager()

        @JvmStatic
        fun getInstance(): CloudFilterAlgoApiManager = instance
    }
}
