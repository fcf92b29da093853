package com.cydelor.base.net

/**
 * The one setting every host of the app comes from: the System property "videomaker.server"
 * (e.g. "http://127.0.0.1:8080", set by the start command and the tests to the local stand-in
 * server); without it, the placeholder host (its beta twin in the beta environment).
 */
object ApiHost {
    const val PROPERTY = "videomaker.server"
    const val DEFAULT_HOST = "https://api.example"
    const val BETA_HOST = "https://api-beta.example"

    @Volatile
    @JvmStatic
    var betaEnv: Boolean = false

    /** The server's base URL, without a trailing slash. */
    @JvmStatic
    fun getBaseUrl(): String {
        val configured = System.getProperty(PROPERTY)
        if (!configured.isNullOrBlank()) {
            return configured.trim().trimEnd('/')
        }
        return if (betaEnv) BETA_HOST else DEFAULT_HOST
    }
}
