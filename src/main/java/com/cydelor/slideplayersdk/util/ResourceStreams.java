/*
 * Opens a resource as an input stream. Absolute paths are read from the file system and any other
 * path from the app's assets. The bytes can optionally be inverted into an in-memory copy.
 */
package com.cydelor.slideplayersdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ResourceStreams {

    public static InputStream openStream(Context context, String filePath, int transform) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        InputStream is = null;
        try {
            // A leading slash selects the file system, and a missing file returns null instead of
            // throwing.
            if (filePath.startsWith("/")) {
                File file = new File(filePath);
                if (file.exists()) {
                    is = new FileInputStream(filePath);
                } else {
                    return null;
                }
            } else {
                AssetManager assetManager = context.getAssets();
                is = assetManager.open(filePath);
            }

            // Transform 1 reads the whole source and flips every bit of each byte, so 0x0F becomes
            // 0xF0. The copy is served from memory, and the source stream is closed once it is
            // built.
            if (transform == 1) {
                int count = 0;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                while ((count = is.read(buffer)) != -1) {
                    for (int iIndex = 0; iIndex < count; iIndex++) {
                        buffer[iIndex] ^= 0xffffffff;
                    }
                    outStream.write(buffer, 0, count);
                }
                InputStream source = is;
                is = new ByteArrayInputStream(outStream.toByteArray());
                outStream.close();
                source.close();
            }
        } catch (Throwable e) {
            // Failures are only logged, and the caller gets whatever stream was assigned so far,
            // which may be null.
            e.printStackTrace();
        }
        return is;
    }
}
