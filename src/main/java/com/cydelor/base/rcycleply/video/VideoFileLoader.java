package com.cydelor.base.rcycleply.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.cydelor.codecsdk.bean.GxMediaInfo;
import com.cydelor.codecsdk.util.GxMediaUtil;

/**
 * Turns a video file (by path; Glide's data cache hands cached downloads on as files) into a
 * VideoDrawable that plays it at the target size through a StandardShortVideoDecoder. A file
 * without a video track, or an unknown target size, decodes to nothing.
 */
public class VideoFileLoader implements ResourceDecoder<String, VideoDrawable> {
    private static final int VIDEO_TRACK = 2;

    private final Context context;
    private final Glide glide;

    public VideoFileLoader(Context context, Glide glide) {
        this.context = context.getApplicationContext();
        this.glide = glide;
    }

    @Override
    public boolean handles(@NonNull String source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<VideoDrawable> decode(@NonNull String source, int width, int height, @NonNull Options options) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        GxMediaInfo info = GxMediaUtil.getMediaInfo(source);
        if (info == null || info.getTrack(VIDEO_TRACK) == null) {
            return null;
        }
        StandardShortVideoDecoder decoder = new StandardShortVideoDecoder(context,
                new BitmapArrayPool(glide.getArrayPool()), source, width, height);
        // Shown until the decoder delivers its first frame.
        Bitmap firstFrame = glide.getBitmapPool().get(width, height, Bitmap.Config.ARGB_8888);
        firstFrame.eraseColor(Color.TRANSPARENT);
        VideoDrawable drawable = new VideoDrawable(context, decoder, UnitTransformation.<Bitmap>get(), width, height, firstFrame);
        return new VideoDrawableResource(drawable);
    }
}
