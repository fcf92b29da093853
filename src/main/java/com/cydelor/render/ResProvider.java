/*
 * Static, deprecated facade over a resource provider for loading bitmaps, strings and the filter
 * map, and for checking that a file exists. setContext must run first, because it creates the
 * single provider that every provider-backed call reads; until then decodeBitmap and decodeString
 * return null and checkFileExist returns false. Decoded bitmaps go into a static cache keyed by
 * hashId, where each hashId maps to a one-entry path-to-bitmap map. The release methods look a
 * bitmap up by hashId and path and recycle it. decodeFilterMap reads its own asset through
 * AssetUtils and strips comments from the JSON text.
 */
package com.cydelor.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.render.util.AssetUtils;
import com.cydelor.render.util.JsonCommentStripper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@Deprecated
final class ResProvider {

    private static final String TAG = "ResProvider";

    /**
     * Created once, on the first setContext call, and shared by every static decode and existence
     * check after that.
     */
    private static com.cydelor.render.provider.impl.ResourceProvider mProvider; //用于资源载入

    /**
     * Each successful decode replaces the whole inner map for its hashId, so a hashId holds at
     * most one path at a time.
     */
    @Deprecated
    private static final Map<Long, Map<String, Bitmap>> mResourceBmpCache = new HashMap<>();

    /**
     * Holds the application context taken in setContext; decodeFilterMap opens its asset through
     * it.
     */
    private static Context mContext;

    @Deprecated
    public static void setContext(Context context) {
        // Later calls replace the stored context but keep the provider built on the first call.
        mContext = context.getApplicationContext();
        if (mProvider == null)
            mProvider = new com.cydelor.render.provider.impl.ResourceProvider(mContext);
    }

    @Deprecated
    static Bitmap decodeBitmap(String path, boolean isEncrypted, long hashId) {
        if (mProvider == null) {
            return null;
        }
        // The boolean is turned into one of two mode codes and passed through unchanged.
        Bitmap bmp = mProvider.decodeBitmap(path, isEncrypted ? 17 : 16);
        // Only non-null results are cached, so a failed decode leaves any earlier entry for this
        // hashId in place.
        if (bmp != null) {
            Map<String, Bitmap> bitmapMap = new HashMap<>();
            bitmapMap.put(path, bmp);
            mResourceBmpCache.put(hashId, bitmapMap);
        }
        return bmp;
    }

    /**
     * Never returns null: a failed decode falls back to a 1x1 ARGB_8888 bitmap, which is cached
     * under hashId as well.
     */
    @Deprecated
    Bitmap decodeStickerBitmap(String path, boolean isEncrypted, long hashId) {
        Bitmap bitmap = decodeBitmap(path, isEncrypted, hashId);
        if (bitmap == null) {
            LogUtil.debug(TAG, "bitmap null! path : " + path);
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Map<String, Bitmap> bitmapMap = new HashMap<>();
        bitmapMap.put(path, bitmap);
        mResourceBmpCache.put(hashId, bitmapMap);
        return bitmap;
    }

    @Deprecated
    static String decodeString(String path, boolean isEncrypted) {
        if (mProvider == null) {
            return null;
        }
        // The encryption flag is sent to the provider as 1 or 0.
        return mProvider.decodeStr(path, isEncrypted ? 1 : 0);
    }

    @Deprecated
    static String decodeFilterMap() {
        InputStream stream = AssetUtils.openAsset(mContext, "filter/filtermap.json", 1);
        String str = AssetUtils.readString(stream);
        if (str != null) {
            str = JsonCommentStripper.strip(str);
            if (!TextUtils.isEmpty(str) && (str.contains("//") || str.contains("/*"))) {
                str = JsonCommentStripper.stripComments(str);
            }
        }
        LogUtil.info(TAG, "str: " + str);
        return str;
    }

    @Deprecated
    static boolean checkFileExist(String filePathName) {
        if (mProvider == null) {
            return false;
        }
        return mProvider.isResExist(filePathName);
    }

    @Deprecated
    static void releaseResourceBitmap(String pathName, long hashId) {
        // Unknown hashIds return at once, so the nested get below never runs on a null map.
        if (mResourceBmpCache.get(hashId) == null) {
            return;
        }
        Bitmap bmp = mResourceBmpCache.get(hashId).get(pathName);
        // Bitmaps that are already recycled are skipped, so each bitmap is recycled at most once.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            mResourceBmpCache.remove(pathName);
        }
    }

    /**
     * Instance entry point that delegates to the static release.
     */
    @Deprecated
    void releaseStickerBitmap(String pathName, long hashId) {
        releaseResourceBitmap(pathName, hashId);
    }
}
