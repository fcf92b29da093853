/*
 * A lazily created singleton that reads two stored image paths, under the keys image and
 * source_image, from a named key-value store. It returns an empty string when a key is absent.
 */
package com.cydelor.other.setting.feedback;

import android.content.Context;

import com.cydelor.storagesdk.KeyValueStore;
import com.cydelor.storagesdk.StorageManager;

public class PictureInfoStore {

    private static PictureInfoStore instance = null;
    private static KeyValueStore prefs = null;  // key-value store holding the picture info

    private PictureInfoStore(Context context) {
        // prefs is static, so the store is fetched at most once for the process.
        if (prefs == null) {
            prefs = StorageManager.INSTANCE.getStore("PictureInfo");
        }
    }

    public static PictureInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new PictureInfoStore(context);
        }
        return instance;
    }

    public String getImagePath() {
        return prefs.getString("image", "");
    }

    public String getSourceImagePath() {
        return prefs.getString("source_image", "");
    }

}
