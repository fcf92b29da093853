package com.cydelor.render.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's assets.
 */
public final class AssetUtils {
    private AssetUtils() {
    }

    /**
     * Opens an asset (a leading "assets/" or "file:///android_asset/" is dropped); null when there
     * is no such asset. mode is an AssetManager access mode (0 = unknown).
     */
    public static InputStream openAsset(Context context, String path, int mode) {
        if (context == null || path == null || path.isEmpty()) {
            return null;
        }
        String name = path;
        if (name.startsWith("file:///android_asset/")) {
            name = name.substring("file:///android_asset/".length());
        } else if (name.startsWith("assets/")) {
            name = name.substring("assets/".length());
        }
        int accessMode = mode == 0 ? AssetManager.ACCESS_UNKNOWN : mode;
        try {
            return context.getAssets().open(name, accessMode);
        } catch (IOException e) {
            return null;
        }
    }

    /** The stream's text (UTF-8), closing the stream; null for no stream or a read error. */
    public static String readString(InputStream stream) {
        if (stream == null) {
            return null;
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
