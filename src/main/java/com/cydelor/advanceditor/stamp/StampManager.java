/*
 * Builds and caches the list of stamp collections in a fixed order. The timed collection comes
 * first, then folders named by ResourceHelper under the app's private .CandySelfie directory, then
 * any other stamp_ folders found in that directory, then the built-in asset collections. Names
 * ending in a built-in type are skipped in both folder scans, so each built-in appears only once,
 * as an asset collection at the end.
 */
package com.cydelor.advanceditor.stamp;

import android.content.Context;

import com.cydelor.advanceditor.editbase.base.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages all the stamp collection resources<p/>
 */

public class StampManager {
    public static final String BUILTIN_TYPES[] = {
            "emojis", "animalface"
    };

    public static boolean isBuiltin(String name) {
        for (String builtin : BUILTIN_TYPES) {
            if (builtin.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBuiltinSuffix(String name) {
        for (String builtin : BUILTIN_TYPES) {
            // The match is case-insensitive on the name only: stamp_Emojis matches emojis, but
            // stamp_emojis2 does not.
            if (name.toLowerCase().endsWith(builtin)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isListedStamp(String array[], String folder) {
        if (array == null || array.length <= 0) {
            return false;
        }
        String target = null;
        for (String name : array) {
            // Folder names on disk carry a stamp_ prefix, so each listed name is prefixed before
            // the exact comparison.
            target = "stamp_" + name;
            if (folder.equals(target)) {
                return true;
            }
        }
        return false;
    }

    public static StampCollection createCollection(Context context, String f) {
        // A relative root, which StampCollection.readText resolves from the app's assets.
        return new StampCollection(context, "stamps" + File.separator + f);
    }

    private static List<StampCollection> cache;

    public static List<StampCollection> loadCollections(Context context) {
        String root = context.getFilesDir().getAbsolutePath() + "/.CandySelfie/";

        List<StampCollection> list = cache;
        // The cached list itself is returned, not a copy, until clearCache drops it.
        if (list != null) {
            return list;
        }

        cache = new ArrayList<StampCollection>();
        //timed collection
        cache.add(new TimedStampCollection(context, "stamps" + File.separator + "times"));

        String[] folderNames = ResourceHelper.getResourceFolders(7);
        if (folderNames != null && folderNames.length != 0) {
            String folderName = null;
            for (String sub : folderNames) {
                StampCollection collection = null;
                folderName = "stamp_" + sub;

                if (hasBuiltinSuffix(folderName)) {
                    continue;
                }
                try {
                    collection = new StampCollection(context, root + folderName);
                    // Collections with five or fewer stamps, including those whose config failed
                    // to parse, are left out; an exception while loading skips only that folder.
                    if (collection.getStamps().size() > 5) {
                        cache.add(collection);
                    }
                } catch (Exception ex) {
                }
            }
        }

        File folder = new File(root);
        if (folder.exists()) {
            for (File file : folder.listFiles()) {
                StampCollection st = null;
                if (!file.getName().startsWith("stamp_")) {
                    continue;
                }
                // Folders already handled in the listed pass above are skipped, so no collection
                // is added twice.
                if (hasBuiltinSuffix(file.getName()) || isListedStamp(folderNames, file.getName())) {
                    continue;
                }
                try {
                    st = new StampCollection(context, file.getAbsolutePath());
                    if (st.getStamps().size() > 5) {
                        cache.add(st);
                    }
                } catch (Exception ex) {
                }
            }
        }

        for (String builtin : BUILTIN_TYPES) {
            cache.add(createCollection(context, builtin));
        }
        return cache;
    }

    public static void clearCache() {
        // The next loadCollections call rebuilds the whole list from disk and assets.
        cache = null;
    }
}
