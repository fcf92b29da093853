package com.cydelor.advanceditor.editbase.util;

import android.content.Context;

/**
 * Unlock state of shop resources: a resource is unlocked once its name is stored under
 * "unlocked_<name>" (by the shop after a purchase or unlock).
 */
public class ResourceUtil {

    public static boolean isResourceUnlocked(Context context, String name) {
        return context.getSharedPreferences("photo_edit_unlocked", Context.MODE_PRIVATE)
                .getBoolean("unlocked_" + name, false);
    }
}
