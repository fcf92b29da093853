/*
 * Glide decoder type that turns an InputStream into a VideoDrawable; handles answers false for
 * every stream, so Glide's registry never routes a stream here, and decode itself yields no
 * resource.
 */
package com.cydelor.base.rcycleply;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.cydelor.base.rcycleply.video.VideoDrawable;

import java.io.IOException;
import java.io.InputStream;

public class VideoStreamDecoder implements ResourceDecoder<InputStream, VideoDrawable> {
    @Override
    public Resource<VideoDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        return null;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        return false;
    }
}
