/*
 * Contract for a frame source that steps through indexed frames, hands frames to a FrameState
 * callback asynchronously and tracks the bitmap currently shown; clear releases its state.
 */
package com.cydelor.base.rcycleply.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface FrameDecoder {

    public void setConfig(Bitmap.Config config);

    public int getFrameIndex();

    public int getFileSize();

    public void clear();

    public Bitmap getFrame();

    public void advance();

    public int getSize();

    public void requestFrame(FrameState.ResourceCallback callback);

    public void setCurrentBitmap(Bitmap bitmap);

    public Bitmap getCurrentBitmap();

    /**
     * Allocator that the decoder draws its YUV byte arrays and output bitmaps from, with a
     * matching release call for each.
     */
    public interface FrameBufferPool {
        public byte[] obtainByteArray(int size);

        public void releaseByteArray(@NonNull byte[] bytes);

        @NonNull
        public Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);

        public void releaseBitmap(@NonNull Bitmap bitmap);
    }
}
