package com.cydelor.advanceditor.editbase.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelor.advanceditor.editbase.AppEnvironment;

import java.util.Set;
import java.util.TreeSet;

/**
 * Shop state of resources by category and name: 0 free, 1 single unlock, 2 paid, 3 consumable.
 * The types come from the shop packages (saveResourceType); a resource the shop never named is
 * free, as the ones that ship with the app are.
 */
public class ResourceHelper {

    private static final String PREFS = "photo_edit_resource_types";

    private static SharedPreferences prefs() {
        Context context = AppEnvironment.getInstance().context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int category, String name) {
        return category + "/" + (name == null ? "" : name.toLowerCase());
    }

    public static void saveResourceType(int type, int category, String name) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        Set<String> names = new TreeSet<>(prefs.getStringSet("names_" + category, new TreeSet<String>()));
        names.add(name);
        prefs.edit().putInt(key(category, name), type).putStringSet("names_" + category, names).apply();
    }

    public static int getResourceType(int category, String name) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt(key(category, name), 0);
    }

    public static int getResourceState(int category, String name) {
        return getResourceType(category, name);
    }

    public static int getState(int category, String name) {
        return getResourceType(category, name);
    }

    public static int getUnlockType(int category, String name) {
        return getResourceType(category, name);
    }

    public static int getDownloadState(int category, String name) {
        return getResourceType(category, name);
    }

    public static int getPriority(int category, String name) {
        return getResourceType(category, name);
    }

    /**
     * Names of the shop resources of a category that were saved on this device.
     */
    public static String[] getResourceNames(int category) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return new String[0];
        }
        return prefs.getStringSet("names_" + category, new TreeSet<String>()).toArray(new String[0]);
    }

    public static String[] getResourceFolders(int category) {
        return getResourceNames(category);
    }
}
