/*
 * Exposes the bitmap that a FrameDecoder returns from getFrame as a Glide Bitmap resource, and
 * accepts every decoder.
 */
package com.cydelor.base.rcycleply.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

public final class FrameBitmapDecoder implements ResourceDecoder<FrameDecoder, Bitmap> {
    public FrameBitmapDecoder() {
    }

    @Override
    public Resource<Bitmap> decode(@NonNull final FrameDecoder source, int width, int height, @NonNull Options options) {
        final Bitmap frame = source.getFrame();
        // A null frame gives a null resource. Otherwise the wrapper reports the bitmap's byte size
        // via Util.getBitmapByteSize, and its recycle is empty, so when Glide releases the
        // resource the bitmap stays with the FrameDecoder that produced it.
        return frame == null ? null : new Resource<Bitmap>() {
            @NonNull
            @Override
            public Class<Bitmap> getResourceClass() {
                return Bitmap.class;
            }

            @NonNull
            @Override
            public Bitmap get() {
                return frame;
            }

            @Override
            public int getSize() {
                return Util.getBitmapByteSize(frame);
            }

            @Override
            public void recycle() {
            }
        };
    }

    @Override
    public boolean handles(@NonNull FrameDecoder source, @NonNull Options options) {
        return true;
    }
}
