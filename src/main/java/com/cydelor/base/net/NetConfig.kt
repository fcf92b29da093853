package com.cydelor.base.net

/** Network settings handed to other modules: the server's host (ApiHost). */
object NetConfig {
    @JvmStatic
    val hosts: String
        get() = ApiHost.getBaseUrl()
}
