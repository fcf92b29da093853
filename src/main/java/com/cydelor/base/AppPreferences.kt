/*
 * Holds app settings as a lazily created singleton. It combines values fixed at construction,
 * language and country from the current locale, with getters and setters that read and write
 * through PrefsUtils under fixed keys. The typed get helpers cast whatever PrefsUtils returns, so
 * a key must always be written with the same type that it is read back as. Static helpers on the
 * companion write a few flags through the application context without needing an instance.
 */
package com.cydelor.base

import android.content.Context
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LayoutDirectionUtils
import com.cydelor.common.utils.PrefsUtils
import com.cydelor.common.utils.device.DeviceState

/**
 * Preferences 管理类
 */
class AppPreferences private constructor() {
    companion object {
        /**
         * Both this property and getInstance return the same holder instance.
         */
        val instance: AppPreferences
            @JvmName("instanceValue") get() = SingletonHolder.INSTANCE

        @JvmStatic
        fun getInstance(): AppPreferences = SingletonHolder.INSTANCE

        /**
         * Kept in memory on the companion only; the shown code never persists it, so it resets
         * with the process.
         */
        var launchCount = 0

        // 空实现
        fun setTrackingEnabled(enabled: Boolean) {

        }

        /**
         * Uses the global application context, so it can be called before any instance exists.
         */
        fun setLanguageChangeType(type: Int) = PrefsUtils.put(AppContextProvider.getContext(), "language_change_type", type)

        fun setNeedShowLanguagePage(need: Boolean) = PrefsUtils.put(AppContextProvider.getContext(), "need_show_language_page", need)
    }

    /**
     * 获取当前设备语言设置
     * 返回设备的系统语言设置
     */
    val language: String

    /**
     * 获取当前设备国家设置
     * 返回设备的系统国家设置
     */
    var country: String
        /**
         * Set once in init and never changed by the shown code, so a later locale change is not
         * reflected.
         */
        private set

    /**
     * 用户 ID 的设置和获取
     * 存储用户的唯一标识符
     */
    var userId: String?
        get() = PrefsUtils[
            AppContextProvider.getContext(),
            "sp_key_appset_user_id",
            ""
        ] as String?
        set(userId) {
            PrefsUtils.put(
                AppContextProvider.getContext(),
                "app_data",
                "sp_key_appset_user_id",
                userId
            )

        }

    /**************************************  SharedPreferences  ******************************************/
    /**
     * 渠道信息的设置和获取
     * 返回小写格式的渠道代码
     */
    var channel: String?
        get() {
            // Order of lookup: stored channel, then the attribution channel, then "Organic";
            // example: nothing stored and no attribution gives "organic".
            var channel = PrefsUtils[
                AppContextProvider.getContext(),
                "sp_key_channel",
                ""
            ] as String?
            if (channel.isNullOrEmpty()) {
                val attributionInfo = TrafficSourceSdk.getLazyInstance().attribution
                channel = attributionInfo?.channel ?: "Organic"
            }
            // The !! cannot throw, because an empty or null stored value is always replaced by a
            // non-null fallback above.
            return channel!!.lowercase()
        }
        set(channel) {
            PrefsUtils.put(
                AppContextProvider.getContext(),
                "app_data",
                "sp_key_channel",
                channel
            )
        }

    /**
     * 初始化语言和国家信息
     */
    init {
        // Runs once, when SingletonHolder first builds the instance.
        val locale = LayoutDirectionUtils.getLocale()
        language = locale.language
        country = locale.country
    }

    /**
     * 检查 HD 功能是否已开启
     * 默认值取决于设备等级
     * 
     * @param context 应用上下文
     * @return HD 功能是否开启
     */
    fun isHdEnabled(context: Context): Boolean {
        // A stored choice wins; with none, HD defaults to on unless the device level is 0.
        return getBoolean(context, "is_open_hd", DeviceState.getDeviceLevel(context) != 0)
    }

    /**
     * The cast throws ClassCastException if the key was stored as another type; the same holds for
     * getInt and getString.
     */
    fun getBoolean(context: Context?, key: String?, def: Boolean): Boolean {
        return PrefsUtils.get(context, key, def) as Boolean
    }

    fun getInt(context: Context?, key: String?, def: Int): Int {
        return PrefsUtils.get(context, key, def) as Int
    }

    fun getString(context: Context?, key: String?, def: String): String? {
        return PrefsUtils.get(context, key, def) as String?
    }

    /**************************************  AppPreferences  ******************************************/
    /**
     * 检查用户是否已评价应用
     * 
     * @param context 应用上下文
     * @return 用户是否已评价应用
     */
    fun isRated(context: Context?): Boolean {
        return PrefsUtils[context, "already_rated", false] as Boolean
    }

    /**
     * 检查水印功能是否已开启
     * 
     * @param context 应用上下文
     * @return 水印功能是否开启，默认为开启
     */
    fun isWatermarkEnabled(context: Context?): Boolean {
        // With no context, watermark is reported as on without reading storage.
        if (context == null) {
            return true
        }
        return PrefsUtils[context, "switch_watermark_tag", true] as Boolean
    }

    /**
     * 设置用户的评价状态
     * 
     * @param context 应用上下文
     * @param rated 是否已评价应用
     */
    fun setRated(context: Context?, rated: Boolean) {
        PrefsUtils.put(context, "app_data", "already_rated", rated)
    }

    /**
     * 设置 HD 功能的开启状态
     * 
     * @param context 应用上下文
     * @param openHD HD 功能是否开启
     */
    fun setHdEnabled(context: Context, openHD: Boolean) {
        putBoolean(context, "is_open_hd", openHD)
    }

    /** Records what a restore of purchases found (a billing result; unpaid until billing says so). */
    fun savePurchaseState(context: Context?, purchased: Boolean) {
        putBoolean(context, "purchase_state", purchased)
    }

    fun putBoolean(context: Context?, key: String?, value: Boolean) {
        PrefsUtils.put(context, key, value)
    }

    fun putInt(context: Context?, key: String?, value: Int) {
        PrefsUtils.put(context, key, value)
    }

    fun putString(context: Context?, key: String?, value: String?) {
        PrefsUtils.put(context, key, value)
    }

    /**
     * 设置水印功能的开启状态
     * 
     * @param context 应用上下文
     * @param enabled 水印功能是否开启
     */
    fun setWatermarkEnabled(context: Context?, enabled: Boolean) {
        // A null context makes this a silent no-op, so the stored value stays unchanged.
        if (context == null) {
            return
        }
        PrefsUtils.put(context, "switch_watermark_tag", enabled)
    }

    /**
     * 增加拒绝评分次数
     * 
     * @param context 应用上下文
     */
    fun incrementRejectRateCount(context: Context?) {
        // Read and write both target the "app_data" store; example: a stored 2 becomes 3, and a
        // missing count becomes 1.
        val count = PrefsUtils[context, "app_data", "reject_rate_count", 0] as Int
        PrefsUtils.put(context, "app_data", "reject_rate_count", count + 1)
    }

    // 单例持有者，实现懒加载的线程安全单例模式
    private object SingletonHolder {
        /**
         * Built on the first access to SingletonHolder, with JVM class initialization serializing
         * that first construction.
         */
        val INSTANCE = AppPreferences()       
    }
}
