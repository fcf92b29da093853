/*
 * Glide resource wrapper for a VideoDrawable; the key and size come from the drawable, and
 * recycling stops the drawable and then recycles it.
 */
package com.cydelor.base.rcycleply.video;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.cydelor.base.rcycleply.RecycleLogger;

public class VideoDrawableResource extends DrawableResource<VideoDrawable> implements Initializable, KeyedResource {
    public VideoDrawableResource(VideoDrawable video) {
        super(video);
    }

    @Override
    public void recycle() {
        RecycleLogger.log(this, "recycle step1");
        this.drawable.stop();
        this.drawable.recycle();
    }

    @Override
    public int getSize() {
        return this.drawable.getSize();
    }

    @Override
    public void initialize() {
        // Calling prepareToDraw on the current frame lets the platform prepare the bitmap before
        // its first draw; Glide calls initialize once decoding finishes.
        this.drawable.getCurrentBitmap().prepareToDraw();
    }

    @Override
    public int getKey() {
        return drawable.getKey();
    }

    @NonNull
    @Override
    public Class<VideoDrawable> getResourceClass() {
        return VideoDrawable.class;
    }
}
