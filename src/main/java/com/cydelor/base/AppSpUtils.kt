/*
 * Keeps the app's switches, counters and stored strings in one private SharedPreferences file,
 * looked up through the application context on every access. Each switch read parses the saved
 * server-config JSON again, so a missing or unparsable config falls back to the given default.
 * Daily counters save a yyyyMMdd day string beside their value and read as unset on any other day.
 * Writes use apply, so reads see them at once while the disk write happens later.
 */
package com.cydelor.base

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.cydelor.base.bean.DiversionFilmoraBean
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.common.utils.AppContextProvider
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's switches and counters, kept in SharedPreferences.
 *
 * The switches come from the server's config (saveServerConfig stores its raw JSON; each switch
 * reads its key from it, falling back to the caller's default). Daily limits keep their count
 * with the day it was stored and start again on another day.
 */
class AppSpUtils private constructor() {

    companion object {
        private const val SP_NAME = "app_sp"
        private const val KEY_SERVER_CONFIG = "server_config"
        /**
         * Saved in the same edit as the config, so the two describe the same save.
         */
        private const val KEY_LAST_UPDATE = "server_config_time"

        /**
         * Both instance and companion return this same companion object, for callers that go
         * through an instance rather than the class.
         */
        @JvmStatic
        val instance: Companion
            get() = this

        @JvmStatic
        val companion: Companion
            get() = this

        /**
         * Android caches SharedPreferences by file name, so repeated calls here share one object
         * and see each other's unapplied writes.
         */
        private fun sp(): SharedPreferences =
            AppContextProvider.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        /**
         * Uses the device's local time zone and a US locale so the digits stay ASCII; any two
         * times on the same local calendar day give the same eight characters.
         */
        private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

        /**
         * Each helper opens and applies its own editor, so values that must change together go
         * through one editor, as saveServerConfig and setRoopAdCount do.
         */
        private fun putString(key: String, value: String?) = sp().edit().putString(key, value).apply()
        private fun putInt(key: String, value: Int) = sp().edit().putInt(key, value).apply()
        private fun putLong(key: String, value: Long) = sp().edit().putLong(key, value).apply()
        private fun putBoolean(key: String, value: Boolean) = sp().edit().putBoolean(key, value).apply()

        // ---------------------------------------------------------------- server config switches

        @JvmStatic
        fun saveServerConfig(json: String?) {
            // A null json removes the config key, after which every switch returns its fallback.
            sp().edit().putString(KEY_SERVER_CONFIG, json)
                .putLong(KEY_LAST_UPDATE, System.currentTimeMillis()).apply()
        }

        /**
         * On a malformed string the JSONException is caught and null is returned, the same result
         * as no config at all.
         */
        private fun serverConfig(): JSONObject? = try {
            sp().getString(KEY_SERVER_CONFIG, null)?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        }

        /**
         * optInt also converts numeric strings, so "5" gives 5; a missing key or an unconvertible
         * value gives def.
         */
        private fun configInt(key: String, def: Int): Int = serverConfig()?.optInt(key, def) ?: def
        /**
         * optBoolean accepts a JSON boolean or the strings "true"/"false" in any case; anything
         * else gives def.
         */
        private fun configBoolean(key: String, def: Boolean): Boolean =
            serverConfig()?.optBoolean(key, def) ?: def
        /**
         * has and isNull are checked first because optString would turn a JSON null into the text
         * "null"; for example {"gameUrl":null} returns def, while a number such as 5 comes back as
         * "5".
         */
        private fun configString(key: String, def: String): String {
            val config = serverConfig() ?: return def
            return if (config.has(key) && !config.isNull(key)) config.optString(key, def) else def
        }

        /** Time of the last server config, or def when none was stored. */
        @JvmStatic
        fun getLastUpdate(def: Long): Long = sp().getLong(KEY_LAST_UPDATE, def)

        /** IapSwitcher value: 0 closed, 1 no trial, 2 trial, 3 weekly trial. */
        @JvmStatic
        fun getIapSwitch(def: Int): Int = configInt("iapSwitch", def)

        @JvmStatic
        fun getSubscribeType(def: Int): Int = configInt("subscribeType", def)

        @JvmStatic
        fun getWeekAndMonthSubscribeClose(): Boolean = configBoolean("weekAndMonthSubscribeClose", false)

        @JvmStatic
        fun getShareDialogType(def: Int): Int = configInt("shareDialogType", def)

        @JvmStatic
        fun isBannerBlocked(def: Boolean): Boolean = configBoolean("bannerBlocked", def)

        @JvmStatic
        fun isSubscribeBlocked(def: Boolean): Boolean = configBoolean("subscribeBlocked", def)

        @JvmStatic
        fun isAdsDisabled(def: Boolean): Boolean = configBoolean("adsDisabled", def)

        /**
         * These switches take no def: their fallback is fixed here, false for each except faceTip,
         * which falls back to true.
         */
        @JvmStatic
        fun isCrashReportEnabled(): Boolean = configBoolean("crashReport", false)

        @JvmStatic
        fun shouldReportDeviceInfo(): Boolean = configBoolean("reportDeviceInfo", false)

        @JvmStatic
        fun isPatronsEnabled(): Boolean = configBoolean("patrons", false)

        @JvmStatic
        fun isFaceTipEnabled(): Boolean = configBoolean("faceTip", true)

        @JvmStatic
        fun getWebViewHookMinSdk(): Int = configInt("webViewHookMinSdk", Int.MAX_VALUE)

        /**
         * The fallbacks are 10 here and 3 below when the config lacks the key; their unit is not
         * set in this class.
         */
        @JvmStatic
        fun getWaitTime(): Int = configInt("waitTime", 10)

        @JvmStatic
        fun getMinWaitTime(): Int = configInt("minWaitTime", 3)

        @JvmStatic
        fun getTiktokUrl(): String = configString("tiktokUrl", "")

        @JvmStatic
        fun getGameUrl(): String = configString("gameUrl", "")

        /**
         * Reads key tiktokLink, separate from tiktokUrl above; Java sees this property as
         * getTiktokLink().
         */
        @JvmStatic
        val tiktokLink: String
            get() = configString("tiktokLink", "")

        @JvmStatic
        val insLink: String
            get() = configString("insLink", "")

        @JvmStatic
        fun getDiversionConfig(): String = configString("diversion", "")

        /**
         * An empty or missing diversion value gives null without parsing, and malformed JSON is
         * caught and also gives null.
         */
        @JvmStatic
        fun getDiversionFilmoraBean(): DiversionFilmoraBean? = try {
            getDiversionConfig().takeIf { it.isNotEmpty() }
                ?.let { Gson().fromJson(it, DiversionFilmoraBean::class.java) }
        } catch (e: Exception) {
            null
        }

        @JvmStatic
        fun getLanguageConfig(def: String): String = configString("languageConfig", def)

        // ---------------------------------------------------------------- purchase state

        @JvmStatic
        @JvmOverloads
        fun isVip(def: Boolean = false): Boolean = PurchaseManager.isVip(def)

        /**
         * getVip, isVipUser, getVipUserSp and isAdFree all return isVip(def), so ad-free means
         * exactly VIP here.
         */
        @JvmStatic
        fun getVip(def: Boolean): Boolean = isVip(def)

        @JvmStatic
        fun isVipUser(def: Boolean): Boolean = isVip(def)

        @JvmStatic
        fun getVipUserSp(def: Boolean): Boolean = isVip(def)

        @JvmStatic
        fun isAdFree(def: Boolean): Boolean = isVip(def)

        // ---------------------------------------------------------------- daily limits

        /** Remaining reward-ad unlocks of today; -1 when none was stored today. */
        @JvmStatic
        fun getRoopAdCount(): Int =
            if (sp().getString("roop_ad_day", null) == today()) sp().getInt("roop_ad_count", -1) else -1

        /** Stores today's remaining count; raw = true also stores it as today's total. */
        @JvmStatic
        @JvmOverloads
        fun setRoopAdCount(count: Int, raw: Boolean = false) {
            // Day and count go into one editor, so a count is saved with its day; a count stored
            // on an earlier day reads back as -1.
            val editor = sp().edit().putString("roop_ad_day", today()).putInt("roop_ad_count", count)
            // The raw total has no day key, so getRoopAdRawCount keeps returning it on later days.
            if (raw) editor.putInt("roop_ad_raw_count", count)
            editor.apply()
        }

        /** Today's AI portrait count (AppConfig); 0 on a new day. */
        internal fun getRoopCount(): Int =
            if (sp().getString("roop_day", null) == today()) sp().getInt("roop_count", 0) else 0

        /**
         * For example, setRoopCount(2) makes getRoopCount return 2 for the rest of the local day
         * and 0 from the next day on.
         */
        internal fun setRoopCount(count: Int) {
            sp().edit().putString("roop_day", today()).putInt("roop_count", count).apply()
        }

        /**
         * Falls back to a limit of 3 when the config lacks roopCountLimit.
         */
        internal fun getRoopCountLimit(): Int = configInt("roopCountLimit", 3)

        internal fun isNormalMode(def: Boolean): Boolean = configBoolean("normalMode", def)

        /**
         * Returns the count last stored with raw = true, or 0 if none ever was.
         */
        @JvmStatic
        fun getRoopAdRawCount(): Int = sp().getInt("roop_ad_raw_count", 0)

        /** True once a day: the subscribe page may open at launch; the day is recorded. */
        @JvmStatic
        fun checkLaunchSubsDaily(): Boolean {
            if (sp().getString("launch_subs_day", null) == today()) return false
            // The day is recorded before returning true, so a second call on the same day returns
            // false.
            putString("launch_subs_day", today())
            return true
        }

        /** JSON of the detail page's slip-ad shows (SlipAdRecordManager keeps the day in it). */
        @JvmStatic
        var detailSlipAdShowCount: String?
            get() = sp().getString("detail_slip_ad_show_count", null)
            set(value) = putString("detail_slip_ad_show_count", value)

        /** How often the rate dialog was shown in this app version. */
        @JvmStatic
        fun showCountForThisVersion(def: Int): Int =
            sp().getInt("rate_show_count_" + versionCode(), def)

        /**
         * For version code 57 the rate count is read from key rate_show_count_57; any exception
         * from the lookup gives 0, so the key becomes rate_show_count_0.
         */
        private fun versionCode(): Long = try {
            val context = AppContextProvider.getContext()
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } catch (e: Exception) {
            0L
        }

        @JvmStatic
        fun getShareCount(def: Int): Int = sp().getInt("share_count", def)

        @JvmStatic
        fun setShareCount(count: Int) = putInt("share_count", count)

        // ---------------------------------------------------------------- one-time flags

        /** The home list's guide is due until the first tap records its time. */
        @JvmStatic
        fun isGuidanceItemHomeExpired(): Boolean = sp().getLong("guidance_item_home_first", 0L) == 0L

        /**
         * Property form of the function above. Its JVM getter is renamed because the default name
         * isGuidanceItemHomeExpired would clash with that function.
         */
        @get:JvmName("guidanceItemHomeExpired")
        @JvmStatic
        val isGuidanceItemHomeExpired: Boolean
            get() = isGuidanceItemHomeExpired()

        /**
         * Any nonzero time ends the guide; storing 0 makes it due again.
         */
        @JvmStatic
        fun setShowGuidanceItemHomeFirst(time: Long) = putLong("guidance_item_home_first", time)

        @JvmStatic
        fun shouldShowFingerGuidance(): Boolean = !sp().getBoolean("finger_guidance_shown", false)

        @JvmStatic
        fun markFingerGuidanceShown() = putBoolean("finger_guidance_shown", true)

        @JvmStatic
        fun isFirstTemplateSave(): Boolean = !sp().getBoolean("first_template_saved", false)

        @JvmStatic
        fun markFirstTemplateSaved() = putBoolean("first_template_saved", true)

        /**
         * Falls back to true, so the privacy prompt stays due until setNeedShowPrivacy(false) is
         * called.
         */
        @JvmStatic
        fun needShowPrivacy(): Boolean = sp().getBoolean("need_show_privacy", true)

        @JvmStatic
        fun setNeedShowPrivacy(need: Boolean) = putBoolean("need_show_privacy", need)

        @JvmStatic
        var aigcGuideRacial: Boolean
            get() = sp().getBoolean("aigc_guide_racial", false)
            set(value) = putBoolean("aigc_guide_racial", value)

        @JvmStatic
        var salesPromotionOpened: Boolean
            get() = sp().getBoolean("sales_promotion_opened", false)
            set(value) = putBoolean("sales_promotion_opened", value)

        /**
         * The setter below overwrites without checking for an earlier time, so keeping the first
         * value is up to the caller.
         */
        @JvmStatic
        fun getFirstOpenTime(def: Long): Long = sp().getLong("first_open_time", def)

        @JvmStatic
        fun setFirstOpenTime(time: Long) = putLong("first_open_time", time)

        @JvmStatic
        fun setScreenReceiverValid(valid: Boolean) = putBoolean("screen_receiver_valid", valid)

        @JvmStatic
        fun setHomeBannerUrl(url: String?) = putString("home_banner_url", url)

        @JvmStatic
        fun setFaceFusionState(state: Boolean) = putBoolean("face_fusion_state", state)

        @JvmStatic
        fun setUpgradeStatus(status: Int) = putInt("upgrade_status", status)

        // ---------------------------------------------------------------- stored data

        @JvmStatic
        var privateGalleryEmail: String?
            get() = sp().getString("private_gallery_email", null)
            set(value) = putString("private_gallery_email", value)

        @JvmStatic
        var privateGalleryPassword: String?
            get() = sp().getString("private_gallery_password", null)
            set(value) = putString("private_gallery_password", value)

        /**
         * The raw JSON text is stored and returned unparsed; parsing it is left to the caller.
         */
        @JvmStatic
        fun getJsonSaveRoopImages(): String? = sp().getString("json_roop_images", null)

        @JvmStatic
        fun setJsonSaveRoopImages(json: String?) = putString("json_roop_images", json)

        @JvmStatic
        fun getJsonSaveRecent(): String? = sp().getString("json_recent", null)

        @JvmStatic
        fun getJsonSaveDislike(): String? = sp().getString("json_dislike", null)

        /**
         * A stored empty name is returned as is; only a missing key gives def.
         */
        @JvmStatic
        fun getLanguageName(def: String): String = sp().getString("language_name", null) ?: def

        @JvmStatic
        fun setLanguageName(name: String) = putString("language_name", name)

        /** The stored language code, else the given one. */
        @JvmStatic
        fun getLanguageCode(def: String): String = sp().getString("language_code", null) ?: def

        /**
         * The context argument is not read; this method and the two below all return
         * CountryStore's stored code, which is empty when none is stored.
         */
        @JvmStatic
        fun getCountryCode(context: Context?): String = CountryStore.getCountryCode()

        @JvmStatic
        fun getCountry(context: Context?): String = CountryStore.getCountryCode()

        @JvmStatic
        fun getChannelCode(context: Context?): String = CountryStore.getCountryCode()
    }
}
