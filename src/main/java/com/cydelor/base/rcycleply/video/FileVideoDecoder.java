/*
 * Adapts a path-based VideoDrawable decoder to File sources by passing the file's absolute path to
 * it, both for handles and for decode.
 */
package com.cydelor.base.rcycleply.video;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.io.IOException;

public class FileVideoDecoder implements ResourceDecoder<File, VideoDrawable> {

    private final ResourceDecoder<String, VideoDrawable> loader;

    public FileVideoDecoder(ResourceDecoder<String, VideoDrawable> loader) {
        this.loader = loader;
    }

    @Override
    public Resource<VideoDrawable> decode(@NonNull File source, int width, int height, @NonNull Options options) throws IOException {
        // A missing file yields null before the wrapped decoder runs; handles does not check
        // existence, so a file can be accepted and still decode to nothing.
        if (!source.exists()) {
            return null;
        }
        return loader.decode(source.getAbsolutePath(), width, height, options);
    }

    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) throws IOException {
        return loader.handles(source.getAbsolutePath(), options);
    }
}
