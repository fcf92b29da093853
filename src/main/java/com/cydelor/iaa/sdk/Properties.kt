package com.cydelor.iaa.sdk

import com.cydelor.iaa.sdk.preference.IaaPreferenceManager

/**
 * Daily counters of user actions the IAA funnel ranks (template clicks, edit-page and
 * preview-page resource shows). Reading `count` records one more action of the day and returns
 * the day's total.
 */
internal object Properties {

    class Counter(private val key: String) {
        val count: Int
            @Synchronized get() {
                val preferences = IaaPreferenceManager.INSTANCE.preferences
                val today = System.currentTimeMillis() / DAY_MS
                val sameDay = preferences.containsKey("${key}_day") && preferences.getLong("${key}_day", 0) == today
                val total = (if (sameDay) preferences.getInt(key, 0) else 0) + 1
                preferences.saveLong("${key}_day", today)
                preferences.saveInt(key, total)
                return total
            }
    }

    private const val DAY_MS = 24 * 60 * 60 * 1000L

    val videoPress = Counter("iaa_key_count_video_press")
    val editRes = Counter("iaa_key_count_edit_res")
    val previewRes = Counter("iaa_key_count_preview_res")
}
