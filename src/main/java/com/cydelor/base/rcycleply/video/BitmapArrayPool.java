/*
 * Supplies the buffers a FrameDecoder needs by plain allocation: byte arrays are created fresh and
 * simply dropped on release, while bitmaps are created at the requested size and config and
 * recycled when handed back.
 */
package com.cydelor.base.rcycleply.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class BitmapArrayPool implements FrameDecoder.FrameBufferPool {
    private final ArrayPool bitmapPool;

    public BitmapArrayPool(ArrayPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public void releaseByteArray(@NonNull byte[] bytes) {
    }

    @NonNull
    @Override
    public Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void releaseBitmap(@NonNull Bitmap bitmap) {
        // The isRecycled guard makes a second release of the same bitmap a no-op.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
