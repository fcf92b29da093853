package com.lanrovo.cloudalgo_face_cartoon_pic

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoConfig

/**
 * Host of the face-cartoon service. The one server setting wins over the host set here
 * (CloudAlgoConfig.resolveHost).
 */
class CloudFaceCartoonPicAlgoApiManager private constructor() {
    @Volatile
    private var host: String? = null

    fun setHost(host: String?) {
        this.host = host
    }

    fun getHost(): String? = CloudAlgoConfig.resolveHost(host)

    companion object {
        private val instance = CloudFaceCartoonPicAlgoApiManager()

        @JvmStatic
        fun getInstance(): CloudFaceCartoonPicAlgoApiManager = instance
    }
}
