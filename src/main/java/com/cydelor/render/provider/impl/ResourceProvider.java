/*
 * Resolves a resource path to one input stream and serves bitmaps, text and existence checks from
 * it. open tries the file system first and falls back to the app's assets. Each public method
 * opens its own stream and closes it when done. The flag argument is not read, so encrypted and
 * plain resources are decoded the same way.
 */
package com.cydelor.render.provider.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelor.render.provider.IResProvider;
import com.cydelor.render.util.AssetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resources from files or app assets: an absolute path is a file; any other path is looked up
 * under the root folder (when one is given) and then in the app's assets. Resources are read as
 * they are stored.
 */
public class ResourceProvider implements IResProvider {
    private final Context context;
    private final String rootPath;

    public ResourceProvider(Context context) {
        this(context, null);
    }

    public ResourceProvider(Context context, String rootPath) {
        // The application context is kept, so the provider holds no reference to an Activity.
        this.context = context.getApplicationContext();
        this.rootPath = rootPath;
    }

    private InputStream open(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        // A relative path is joined to the root folder when one is set: "fx/a.png" with root
        // "/sdcard/res" becomes "/sdcard/res/fx/a.png".
        if (!file.isAbsolute() && rootPath != null) {
            file = new File(rootPath, path);
        }
        if (file.isFile()) {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                return null;
            }
        }
        // Anything that is not an existing file goes to the assets with the path as given, even an
        // absolute path. A missing asset yields null.
        return AssetUtils.openAsset(context, path, 0);
    }

    @Override
    public Bitmap decodeBitmap(String path, int flag) {
        InputStream stream = open(path);
        if (stream == null) {
            return null;
        }
        try {
            // The stream is closed in finally whether decoding succeeds, returns null or throws.
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public String decodeStr(String path, int flag) {
        // readString closes the stream and returns null when open found nothing.
        return AssetUtils.readString(open(path));
    }

    @Override
    public boolean isResExist(String path) {
        // Existence means the stream could be opened; it is closed again right away without
        // reading.
        InputStream stream = open(path);
        if (stream == null) {
            return false;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        return true;
    }
}
