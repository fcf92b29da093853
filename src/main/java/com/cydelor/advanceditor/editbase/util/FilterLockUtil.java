package com.cydelor.advanceditor.editbase.util;

import android.content.Context;

/**
 * Filters that stay locked until unlocked: their English names are listed in the preference
 * "isFilterUnlocked/lockedFilterNameList", and an unlock removes them from it.
 */
public class FilterLockUtil {

    public static boolean isLocked(Context context, String filterName) {
        if (filterName == null) {
            return false;
        }
        String locked = context.getSharedPreferences("isFilterUnlocked", Context.MODE_PRIVATE)
                .getString("lockedFilterNameList", "");
        for (String name : locked.split(",")) {
            if (filterName.equals(name.trim())) {
                return true;
            }
        }
        return false;
    }
}
