package com.cydelor.encrypt;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * A resource folder (filter, stamp, frame): files under mRoot, read from disk when mRoot starts
 * with "/" and from the assets otherwise. Its optional config.json gives "name" (and
 * "name_<language>" for other languages, e.g. "name_zh") and "percent";
 * the English name is the folder name with a capital first letter ("filters/origin" gives
 * "Origin"). Subclasses may transform what openFileInputStream returns (EncryptedFileProvider).
 */
public abstract class BaseFileProvider {

    public String mRoot;
    protected Context mContext;
    protected WeakReference<Bitmap> mRefThumb = null;

    private JSONObject config = null;
    private boolean configRead = false;

    public BaseFileProvider(Context context, String root) {
        mContext = context;
        mRoot = root;
    }

    /** Opens mRoot/filePath; null when it can't be opened. */
    public InputStream openFileInputStream(String filePath) {
        String path = mRoot + "/" + filePath;
        try {
            if (path.startsWith("/")) {
                return new FileInputStream(path);
            }
            return mContext.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    protected Bitmap createBitmap(String name) {
        return decode(name, null);
    }

    /** Decodes a file drawn for 320 dpi at the screen's density. */
    protected Bitmap createBitmapScaledByDPI(String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = 320;
        options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        return decode(name, options);
    }

    /** Sample size for full images: 2 on low-memory devices, else 1. */
    protected int getSampleSize() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice() ? 2 : 1;
    }

    /** thumb.png of the folder, held weakly and decoded again once collected. */
    public Bitmap getThumbnail() {
        Bitmap thumb = mRefThumb == null ? null : mRefThumb.get();
        if (thumb == null) {
            thumb = createBitmap("thumb.png");
            if (thumb != null) {
                mRefThumb = new WeakReference<>(thumb);
            }
        }
        return thumb;
    }

    public String getName() {
        JSONObject json = getConfig();
        if (json != null && json.optString("name", "").length() > 0) {
            return json.optString("name");
        }
        return getEnglishName();
    }

    /** The name in the locale's language where config.json has one, else getName(). */
    public String getName(Locale locale) {
        JSONObject json = getConfig();
        String key = "name_" + locale.getLanguage();
        if (json != null && json.optString(key, "").length() > 0) {
            return json.optString(key);
        }
        return getName();
    }

    public String getEnglishName() {
        if (mRoot == null) {
            return null;
        }
        String folder = mRoot.substring(mRoot.lastIndexOf('/') + 1);
        if (folder.isEmpty()) {
            return folder;
        }
        return Character.toUpperCase(folder.charAt(0)) + folder.substring(1);
    }

    /** Default strength of the effect, 0..1 ("percent" of config.json, else 1). */
    public float getPercent() {
        JSONObject json = getConfig();
        return json == null ? 1.0f : (float) json.optDouble("percent", 1.0);
    }

    protected static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do
        }
    }

    private Bitmap decode(String name, BitmapFactory.Options options) {
        InputStream stream = openFileInputStream(name);
        if (stream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            closeSilently(stream);
        }
    }

    private JSONObject getConfig() {
        if (!configRead) {
            configRead = true;
            InputStream stream = openFileInputStream("config.json");
            if (stream != null) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    config = new JSONObject(bytes.toString("UTF-8"));
                } catch (Exception e) {
                    config = null;
                } finally {
                    closeSilently(stream);
                }
            }
        }
        return config;
    }
}
