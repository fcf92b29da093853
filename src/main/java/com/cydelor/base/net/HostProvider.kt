package com.cydelor.base.net

/** The host handed to the SDKs (billing, cloud filters, segmentation, AIGC): ApiHost's. */
object HostProvider {
    @JvmStatic
    fun getHost(): String = ApiHost.getBaseUrl()
}
