/*
 * Holder for one extracted video thumbnail bitmap, created through the static ofBitmap factory.
 */
package com.cydelor.edit.videocrop;

import android.graphics.Bitmap;

public class ThumbnailFrame {
    private Bitmap bitmap;

    public static ThumbnailFrame ofBitmap(Bitmap bitmap, long start, long end) {
        ThumbnailFrame frame = new ThumbnailFrame();
        frame.bitmap = bitmap;

        return frame;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
