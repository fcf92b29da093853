/*
 * Wraps MediaMetadataRetriever for one video at a time: load opens a path, getFrameAt turns the
 * frame nearest a time into NV21 bytes in a GxVideoFrame, and destroy frees the retriever.
 */
package com.cydelor.codecsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cydelor.codecsdk.bean.GxVideoFrame;
import com.cydelor.imagetool.BitmapTool;

/**
 * Gives the frame of a video at a time (ms) as NV21, through the platform's frame retriever.
 * Null when nothing is loaded or the time has no frame.
 */
public class GxVideoFrameRetriever {
    private final Context context;
    private final int mode;
    private MediaMetadataRetriever retriever;

    public GxVideoFrameRetriever(Context context, int mode) {
        this.context = context.getApplicationContext();
        this.mode = mode;
    }

    /**
     * Frees any earlier source first; on failure the new retriever is freed too, so getFrameAt
     * returns null until a later load succeeds.
     */
    public boolean load(String path) {
        destroy();
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            return true;
        } catch (RuntimeException e) {
            destroy();
            return false;
        }
    }

    public GxVideoFrame getFrameAt(long timeMs) {
        if (retriever == null) {
            return null;
        }
        // Milliseconds become the microseconds the platform expects; OPTION_CLOSEST picks the
        // nearest frame, not only a sync frame.
        Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        if (bitmap == null) {
            return null;
        }
        // NV21 needs an even size.
        int w = bitmap.getWidth() & ~1, h = bitmap.getHeight() & ~1;
        // & ~1 drops the low bit: 1081x721 becomes 1080x720, and a 1-pixel side becomes 0, which
        // yields null.
        if (w == 0 || h == 0) {
            return null;
        }
        Bitmap even = (w == bitmap.getWidth() && h == bitmap.getHeight()) ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, w, h);
        return new GxVideoFrame(BitmapTool.getYuvPixels(even), w, h, timeMs);
    }

    public void destroy() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }
}
