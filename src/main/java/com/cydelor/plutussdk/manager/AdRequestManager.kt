package com.cydelor.plutussdk.manager

import android.content.Context
import android.content.SharedPreferences
import com.cydelor.plutussdk.common.AdType

/**
 * What Plutus keeps between runs: the slot and scene config caches with their save times, the
 * A/B distribution the server assigned, and each slot's last show time. initStorage opens the
 * store on the serial queue; reads before it are answered from a store opened on demand.
 * The short names are those the config loaders call.
 */
class AdRequestManager(private val appContext: Context) {

    @Volatile
    private var store: SharedPreferences? = null

    private fun prefs(): SharedPreferences =
        store ?: appContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).also { store = it }

    fun initStorage() {
        prefs()
    }

    fun saveShowTime(adType: AdType, slotId: Int, time: Long) {
        prefs().edit().putLong(showTimeKey(adType, slotId), time).apply()
    }

    fun getLastShowTime(adType: AdType, slotId: Int, default: Long): Long =
        prefs().getLong(showTimeKey(adType, slotId), default)

    private fun showTimeKey(adType: AdType, slotId: Int) = "show_time_${adType.value}_$slotId"

    /** The cached slot config. */
    fun c(): String = prefs().getString(KEY_SLOT_CONFIG, "") ?: ""

    /** Saves the slot config. */
    fun s(cache: String) {
        prefs().edit().putString(KEY_SLOT_CONFIG, cache).apply()
    }

    /** Saves the time the slot config was loaded. */
    fun v(time: Long) {
        prefs().edit().putLong(KEY_LAST_LOAD_TIME, time).apply()
    }

    /** The distribution (A/B group) the server assigned, "" before any. */
    fun b(): String = prefs().getString(KEY_DISTRIBUTION, "") ?: ""

    fun setDistributionType(type: String) {
        prefs().edit().putString(KEY_DISTRIBUTION, type).apply()
    }

    val lastLoadTime: Long get() = prefs().getLong(KEY_LAST_LOAD_TIME, 0L)

    /** The loaded config's version: the time its slot config was saved, "" before any. */
    val configVersion: String
        get() = if (c().isEmpty()) "" else lastLoadTime.toString()

    val sceneConfigCache: String get() = prefs().getString(KEY_SCENE_CONFIG, "") ?: ""

    fun saveSceneConfigCache(cache: String) {
        prefs().edit().putString(KEY_SCENE_CONFIG, cache).apply()
    }

    fun saveSceneConfigTime(time: Long) {
        prefs().edit().putLong(KEY_SCENE_CONFIG_TIME, time).apply()
    }

    companion object {
        private const val STORE_NAME = "plutus_ad"
        private const val KEY_SLOT_CONFIG = "slot_config"
        private const val KEY_SCENE_CONFIG = "scene_config"
        private const val KEY_SCENE_CONFIG_TIME = "scene_config_time"
        private const val KEY_LAST_LOAD_TIME = "slot_config_time"
        private const val KEY_DISTRIBUTION = "distribution_type"
    }
}
