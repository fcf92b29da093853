/*
 * Wraps one stamp folder, given as a root path on disk or in assets, and decodes its stamp.png and
 * thumb.png into bitmaps. For an absolute root, whether thumb.png exists decides between the base
 * provider's loaders and direct stream decoding. Asset roots always use the base provider's
 * loaders. Items compare equal when their roots match, which is what StampCollection.getUrl uses
 * to find an item's position.
 */
package com.cydelor.advanceditor.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelor.advanceditor.editbase.util.LogUtil;
import com.cydelor.encrypt.BaseFileProvider;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * item of collection, item is some common stamp resource<p/>
 */

public class StampItem extends BaseFileProvider {

    public StampItem(Context context, String root) {
        super(context, root);
    }

    public Bitmap getStampImage() {
        // A root not starting with / is an asset path, read through the base provider's
        // createBitmap.
        if (!mRoot.startsWith("/")) {
            return createBitmap("stamp.png");
        } else {
            String pathThumb = mRoot + "/thumb.png";
            File fileThumb = new File(pathThumb);
            // An on-disk folder without thumb.png gets stamp.png decoded with a sample size
            // instead.
            if (!fileThumb.exists()) {
                return decodeSampled();
            } else {
                return createBitmap("stamp.png");
            }
        }
    }

    @Override
    public Bitmap getThumbnail() {
        if (!mRoot.startsWith("/")) {
            return loadThumbnail();
        } else {
            String pathThumb = mRoot + "/thumb.png";
            File fileThumb = new File(pathThumb);
            if (!fileThumb.exists()) {
                return decodeStampScaled();
            } else {
                return super.getThumbnail();
            }
        }
    }

    /**
     * Decodes stamp.png scaled to the screen density.
     */
    protected Bitmap decodeStampScaled() {
        String path = mRoot + "/stamp.png";
        FileInputStream fs = null;
        Bitmap b = null;
        try {
            fs = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = true;
            options.inDensity = 320;
            options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
            b = BitmapFactory.decodeStream(fs, null, options);
        } catch (OutOfMemoryError oom) {
        } catch (Exception e) {
        } finally {
            CommonUtil.closeSilently(fs);
        }
        return b;
    }

    private Bitmap decodeSampled() {
        String path = mRoot + "/stamp.png";
        FileInputStream fs = null;
        Bitmap b = null;
        try {
            fs = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 keeps every second pixel in each direction, so a 400x400 file
            // yields a 200x200 bitmap.
            options.inSampleSize = getSampleSize();
            b = BitmapFactory.decodeStream(fs, null, options);
        } catch (Exception e) {
        } finally {
            CommonUtil.closeSilently(fs);
        }
        return b;
    }

    public Bitmap loadThumbnail() {
        LogUtil.startTrace("getThumbnail");
        // The thumbnail is held only weakly, so it is decoded again once the bitmap has been
        // collected.
        if (mRefThumb == null || mRefThumb.get() == null) {
            Bitmap bitmap = createBitmapScaledByDPI("thumb.png");

            // Falls back to stamp.png when thumb.png gives no bitmap.
            if (bitmap == null) {
                bitmap = createBitmapScaledByDPI("stamp.png");
            }
            if (bitmap != null) {
                mRefThumb = new WeakReference<Bitmap>(bitmap);
            }
        }
        LogUtil.endTrace("getThumbnail");
        // Null when neither file decoded, or when the weak reference has already been cleared.
        if (mRefThumb == null || mRefThumb.get() == null) {
            return null;
        }
        return mRefThumb.get();
    }

    @Override
    public String toString() {
        return mRoot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof StampItem)) {
            return false;
        }
        // Two items are equal exactly when their root strings are equal.
        return mRoot.equals(((StampItem) o).mRoot);
    }
}
