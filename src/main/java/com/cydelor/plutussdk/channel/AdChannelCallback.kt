package com.cydelor.plutussdk.channel

/**
 * Named options handed along with a load or a show (RootView, ShowAdIcon, ActionViewClr, ViewSize,
 * BidResponse, PendingUnit...). A scene's options from Plutus.InitParam.channelMap are merged into
 * the load and show parameters through setChannelCallback.
 */
open class AdChannelCallback {

    private val extras = HashMap<String, Any?>()

    operator fun get(key: String): Any? = extras[key]

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, default: T): T = (extras[key] as T?) ?: default

    fun put(key: String, value: Any?) {
        extras[key] = value
    }

    operator fun set(key: String, value: Any?) = put(key, value)

    fun putExtra(key: String, value: Any?) = put(key, value)

    fun addExtra(key: String, value: Any?) = put(key, value)

    fun getParam(key: String): Any? = extras[key]

    @Suppress("UNCHECKED_CAST")
    fun <T> getParam(key: String, default: T): T = (extras[key] as T?) ?: default

    fun getExtra(key: String): Any? = extras[key]

    @Suppress("UNCHECKED_CAST")
    @JvmName("getExtraAs")
    fun <T> getExtra(key: String): T? = extras[key] as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> getOption(key: String): T? = extras[key] as T?

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getOrDefault(key: String, default: T): T = (extras[key] as T?) ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = extras[key] as Boolean? ?: default

    /**
     * Copies the given options over this one's.
     */
    fun setChannelCallback(options: AdChannelCallback) {
        extras.putAll(options.extras)
    }

    protected fun clearExtras() {
        extras.clear()
    }

    protected fun extrasText(): String = extras.keys.toString()
}
