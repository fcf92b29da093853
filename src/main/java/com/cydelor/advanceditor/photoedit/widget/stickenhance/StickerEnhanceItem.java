package com.cydelor.advanceditor.photoedit.widget.stickenhance;

import android.graphics.Bitmap;

/**
 * A timed sticker made ready to stamp: its picture with the time drawn on it.
 */
public class StickerEnhanceItem {
    private final Bitmap bitmap;
    private final long timestamp;

    public StickerEnhanceItem(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
