/*
 * Static access to the shared IaaPreferences store, with fixed keys that start with "iaa_key_".
 * Numeric and boolean getters check containsKey first and return 0, 0.0 or false for a missing
 * key. Getters for the JSON-backed records and the auto configuration return null when the stored
 * text is missing or empty. Those records are stored as JSON text by their setters and decoded
 * with JsonParser into their classes on read. The retention lower bound is stored one day ahead,
 * and getRetentionWindow adds another day to get the upper bound.
 */
package com.cydelor.iaa.sdk;

import android.text.TextUtils;
import android.util.Pair;

import com.cydelor.common.utils.JsonParser;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.iaa.sdk.preference.IaaPreferences;
import com.cydelor.iaa.sdk.preference.IaaPreferenceManager;

public final class IaaSettings {
    /**
     * Read once when the class loads, so every method here uses this same preferences object.
     */
    static final IaaPreferences preferences = IaaPreferenceManager.INSTANCE.getPreferences();

    public static void setInterOrRewardImpressions(Integer interstitialOrRewardedImpressions) {
        preferences.saveInt("iaa_key_inter_or_reward_impression", interstitialOrRewardedImpressions);
    }

    public static void setInterOrRewardRevenue(Double revenue) {
        preferences.saveDouble("iaa_key_inter_or_reward_revenue", revenue);
    }

    public static void setNewUserFlag(boolean flag) {
        preferences.putBoolean("iaa_key_new_user", flag);
    }

    /**
     * Null or empty input returns early, so the JSON already stored stays in place. The other
     * one-day setters below do the same.
     */
    public static void setOneDayArpu(String oneDayArpu) {
        if (TextUtils.isEmpty(oneDayArpu)) {
            return;
        }
        preferences.putString("iaa_key_one_day_arpu", oneDayArpu);
        LogUtil.log("iaa_Settings", "One day Arpu =" + oneDayArpu);
    }

    public static void setOneDayEcpm(String oneDayEcpm) {
        if (TextUtils.isEmpty(oneDayEcpm)) {
            return;
        }
        preferences.putString("iaa_key_one_day_ecpm", oneDayEcpm);
        LogUtil.log("iaa_Settings", "one day ecpm =" + oneDayEcpm);
    }

    public static void setOneDayEnd(long timeStart) {
        preferences.saveLong("iaa_key_one_day_end", timeStart);
    }

    public static void setOneDayEtc(String oneDayEtc) {
        if (TextUtils.isEmpty(oneDayEtc)) {
            return;
        }
        preferences.putString("iaa_key_one_day_etc", oneDayEtc);
        LogUtil.log("iaa_Settings", "oneDayEtc =" + oneDayEtc);
    }

    public static void setOneDayIpu(String oneDayIpu) {
        if (TextUtils.isEmpty(oneDayIpu)) {
            return;
        }
        preferences.putString("iaa_key_one_day_ipu", oneDayIpu);
        LogUtil.log("iaa_Settings", "one day ipu =" + oneDayIpu);
    }

    public static void setOneDayMtc(String oneDayMtc) {
        if (TextUtils.isEmpty(oneDayMtc)) {
            return;
        }
        preferences.putString("iaa_key_one_day_mtc", oneDayMtc);
        LogUtil.log("iaa_Settings", "oneDayMtc =" + oneDayMtc);
    }

    public static void setOneWeekEnd(long oneWeekEnd) {
        preferences.saveLong("iaa_key_one_week_end", oneWeekEnd);
    }

    /**
     * Kept under its own key, apart from iaa_key_one_week_end, so each can be set and read on its
     * own.
     */
    public static void setOneWeekEndUnmodified(long oneWeekEnd) {
        preferences.saveLong("iaa_key_one_week_end_unmodified", oneWeekEnd);
    }

    public static void setOneWeekRevenueTotal(Double oneWeekRevenueTotal) {
        preferences.saveDouble("iaa_key_one_week_revenue_total", oneWeekRevenueTotal);
    }

    public static void setPeriodTotalRevenue(Double periodTotalRevenue) {
        preferences.saveDouble("iaa_key_period_total_revenue", periodTotalRevenue);
    }

    /**
     * The stored value is already shifted by one day (86,400 seconds). For example, expectLower = 1,000
     * stores 87,400.
     */
    public static void setRetentionExpectLower(long expectLower) {
        preferences.saveLong("iaa_key_retention_expect_lower", expectLower + 24 * 3600);
    }

    public static void setRetentionStart(long retentionStart) {
        preferences.saveLong("iaa_key_retention_start", retentionStart);
    }

    public static void setTotalRevenue(Double totalRevenue) {
        preferences.saveDouble("iaa_key_total_revenue", totalRevenue);
    }

    public static void setThreeDayEnd(long threeDayEnd) {
        preferences.saveLong("iaa_key_three_day_end", threeDayEnd);
    }

    public static AutoIAAV2Configuration getAutoConfiguration() {
        // Returns null when the key is missing or empty. Otherwise it decodes the JSON stored by
        // setAutoConfiguration.
        String autoConfiguration = preferences.getString("iaa_key_auto_configuration_v2", null);
        if (TextUtils.isEmpty(autoConfiguration)) {
            return null;
        }
        return JsonParser.fromJson(autoConfiguration, AutoIAAV2Configuration.class);
    }

    public static String getCountryCode() {
        // Returns null if the code was never set, and logs the value on every read.
        String countryCode = preferences.getString("iaa_key_country_code", null);
        LogUtil.log("iaa_Settings", "Now the country code=" + countryCode);
        return countryCode;
    }

    public static Integer getImpressions() {
        if (!preferences.containsKey("iaa_key_impressions")) {
            return 0;
        }
        Integer impressions = preferences.getInt("iaa_key_impressions", 0);
        return impressions;
    }

    public static Integer getInterOrRewardImpressions() {
        if (!preferences.containsKey("iaa_key_inter_or_reward_impression")) {
            return 0;
        }
        return preferences.getInt("iaa_key_inter_or_reward_impression", 0);
    }

    /**
     * readDouble takes no default, so the containsKey check is what gives 0.00 for a missing key.
     */
    public static Double getInterOrRewardRevenue() {
        if (!preferences.containsKey("iaa_key_inter_or_reward_revenue")) {
            return 0.00;
        }
        return preferences.readDouble("iaa_key_inter_or_reward_revenue");
    }


    public static long getCurrentTimeSeconds() {
        // Integer division drops the milliseconds. For example, 12,345,678 ms gives 12,345 s.
        return System.currentTimeMillis() / 1000;
    }

    public static One_Day_Arpu getOneDayArpu() {

        // Reads the JSON stored by setOneDayArpu. A null or empty value yields null instead of a
        // parse.
        String tempOneDayArpu = preferences.getString("iaa_key_one_day_arpu", null);

        if (TextUtils.isEmpty(tempOneDayArpu)) {
            return null;
        }
        return JsonParser.fromJson(tempOneDayArpu, One_Day_Arpu.class);
    }

    public static OneDayEcpm getOneDayEcpm() {

        String oneDayEcpm = preferences.getString("iaa_key_one_day_ecpm", null);

        if (TextUtils.isEmpty(oneDayEcpm)) {
            return null;
        }
        return JsonParser.fromJson(oneDayEcpm, OneDayEcpm.class);
    }

    public static Long getOneDayEnd() {
        if (!preferences.containsKey("iaa_key_one_day_end")) {
            return 0L;
        }
        return preferences.getLong("iaa_key_one_day_end", 0);
    }

    public static One_Day_Etc getOneDayEtc() {

        String oneDayEtc = preferences.getString("iaa_key_one_day_etc", null);

        if (TextUtils.isEmpty(oneDayEtc)) {
            return null;
        }
        return JsonParser.fromJson(oneDayEtc, One_Day_Etc.class);
    }

    public static One_Day_Ipu getOneDayIpu() {

        String oneDayIpu = preferences.getString("iaa_key_one_day_ipu", null);
        if (TextUtils.isEmpty(oneDayIpu)) {
            return null;
        }
        return JsonParser.fromJson(oneDayIpu, One_Day_Ipu.class);
    }

    public static One_Day_Mtc getOneDayMtc() {

        String oneDayMtc = preferences.getString("iaa_key_one_day_mtc", null);

        if (TextUtils.isEmpty(oneDayMtc)) {
            return null;
        }
        return JsonParser.fromJson(oneDayMtc, One_Day_Mtc.class);
    }

    public static Long getOneWeekEnd() {
        if (!preferences.containsKey("iaa_key_one_week_end")) {
            return 0L;
        }
        return preferences.getLong("iaa_key_one_week_end", 0);
    }

    public static Long getOneWeekEndUnmodified() {
        if (!preferences.containsKey("iaa_key_one_week_end_unmodified")) {
            return 0L;
        }
        return preferences.getLong("iaa_key_one_week_end_unmodified", 0);
    }

    public static Double getOneWeekRevenueTotal() {
        if (!preferences.containsKey("iaa_key_one_week_revenue_total")) {
            return 0.00;
        }
        return preferences.readDouble("iaa_key_one_week_revenue_total");
    }

    public static Double getPeriodTotalRevenue() {
        if (!preferences.containsKey("iaa_key_period_total_revenue")) {
            return 0.00;
        }
        return preferences.readDouble("iaa_key_period_total_revenue");
    }

    /**
     * A missing key gives (-1, -1). Otherwise the upper bound is one day above the stored lower
     * bound. For example, expectLower 1,000 is stored as 87,400 and gives the window (87,400,
     * 173,800).
     */
    public static Pair<Long, Long> getRetentionWindow() {
        if (!preferences.containsKey("iaa_key_retention_expect_lower")) {
            return Pair.create(-1L, -1L);
        }
        long lower = preferences.getLong("iaa_key_retention_expect_lower", 0);
        long upper = lower + 24 * 3600;
        return Pair.create(lower, upper);
    }


    public static Long getRetentionStart() {
        if (!preferences.containsKey("iaa_key_retention_start")) {
            return 0L;
        }
        return preferences.getLong("iaa_key_retention_start", 0);
    }

    public static Double getTotalRevenue() {
        if (!preferences.containsKey("iaa_key_total_revenue")) {
            return 0.00;
        }
        return preferences.readDouble("iaa_key_total_revenue");
    }

    public static Long getThreeDayEnd() {
        if (!preferences.containsKey("iaa_key_three_day_end")) {
            return 0L;
        }
        return preferences.getLong("iaa_key_three_day_end", 0);
    }

    public static boolean hasKey(String key) {
        return preferences.containsKey(key);
    }

    public static Boolean isNewUser() {
        if (!preferences.containsKey("iaa_key_new_user")) {
            return false;
        }
        return preferences.getBoolean("iaa_key_new_user", false);
    }

    /**
     * The first call with a given marker stores 1 and returns true, and later calls return false.
     * Markers share one key space with every other key, so passing an existing key such as
     * "iaa_key_impressions" returns false at once.
     */
    public static boolean markOnce(String marker) {
        if (preferences.containsKey(marker)) {
            return false;
        }
        preferences.saveInt(marker, 1);
        return true;
    }

    /**
     * Empty input is ignored. The full configuration text is logged on each save.
     */
    public static void setAutoConfiguration(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        preferences.putString("iaa_key_auto_configuration_v2", config);
        LogUtil.log("iaa_Settings", "Auto configuration =" + config);
    }

    public static void setCountryCode(String string) {
        // Unlike the JSON setters, there is no empty check here: the argument goes straight to
        // putString.
        preferences.putString("iaa_key_country_code", string);
    }

    public static void setImpressions(Integer impressions) {
        preferences.saveInt("iaa_key_impressions", impressions);
    }

}
