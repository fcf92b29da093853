package com.cydelor.base.rcycleply;

import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.cydelor.base.rcycleply.video.VideoDrawable;

/**
 * Shows a short video's VideoDrawable in an ImageView. ImageViewTarget starts the drawable when it
 * is set and starts and stops it with the page's lifecycle, since VideoDrawable is Animatable.
 */
public class ShortVideoViewTarget extends ImageViewTarget<VideoDrawable> {

    public ShortVideoViewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(VideoDrawable resource) {
        view.setImageDrawable(resource);
    }
}
