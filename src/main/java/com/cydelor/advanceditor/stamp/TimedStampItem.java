/*
 * Describes one timed stamp by its root folder, its position in the config list and the time its
 * collection was loaded, which together form its key.
 */
package com.cydelor.advanceditor.stamp;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * stamp item of a timed collection, keyed by its index and creation time<p/>
 */

public class TimedStampItem extends StampItem {
    private long timestamp;
    private int index;

    /**
     * Items built with this constructor alone keep index and timestamp at zero.
     */
    public TimedStampItem(Context context, String root) {
        super(context, root);
    }

    public TimedStampItem(Context context, String root, int index, long timestamp) {
        this(context, root);
        this.timestamp = timestamp;
        this.index = index;
    }

    public String getConfigPath() {
        return mRoot + "/config.json";
    }

    @Override
    public Bitmap getStampImage() {
        // A timed item never supplies a stamp image; callers get null.
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Bitmap getThumbnail() {
        if (!mRoot.startsWith("/")) {
            return loadThumbnail();
        } else {
            String path = mRoot + "/thumb.png";
            File file = new File(path);
            if (!file.exists()) {
                return decodeStampScaled();
            } else {
                return super.getThumbnail();
            }
        }
    }

    public String getKey() {
        // Index 3 with timestamp 5000 gives the key 3_5000.
        return index + "_" + timestamp;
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
        if (!(o instanceof TimedStampItem)) {
            return false;
        }
        // Equality holds only with another TimedStampItem of the same root.
        return mRoot.equals(((TimedStampItem) o).mRoot);
    }
}
