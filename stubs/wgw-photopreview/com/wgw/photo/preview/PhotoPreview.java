/*
 * Stand-in for wgw's PhotoPreview (not served; member names as the app calls them): a full-screen
 * dialog that shows one image of a list through the app's image loader, starting at the given
 * position; a tap shows the next image, and after the last one closes the preview.
 */
package com.wgw.photo.preview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wgw.photo.preview.interfaces.b_2;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreview {

    /** Gives the list view that shows the image at a preview position (the close animation's target). */
    public interface FindViewCallback {
        View findView(int position);
    }

    /** A preview builder for the activity. */
    public static Builder j(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private b_2 loader;
        private final List<Object> sources = new ArrayList<>();
        private int position;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Indicator type (the stand-in shows none). */
        public Builder f(int indicatorType) {
            return this;
        }

        /** Animation duration in ms (the stand-in does not animate). */
        public Builder d(long durationMs) {
            return this;
        }

        /** Full-screen mode (the stand-in is always full-screen). */
        public Builder h(int fullScreen) {
            return this;
        }

        /** Spacing between pages. */
        public Builder g(int spacing) {
            return this;
        }

        public Builder e(b_2 imageLoader) {
            this.loader = imageLoader;
            return this;
        }

        /** The items to show, handed to the loader one by one. */
        public Builder i(List<?> items) {
            sources.clear();
            if (items != null) {
                sources.addAll(items);
            }
            return this;
        }

        /** The position shown first. */
        public Builder c(int defaultPosition) {
            this.position = defaultPosition;
            return this;
        }

        /** Delay before the open animation (the stand-in does not animate). */
        public Builder a(long delayMs) {
            return this;
        }

        public PhotoPreview b() {
            return new PhotoPreview(activity, loader, sources, position);
        }
    }

    private final Activity activity;
    private final b_2 loader;
    private final List<Object> sources;
    private int position;

    PhotoPreview(Activity activity, b_2 loader, List<Object> sources, int position) {
        this.activity = activity;
        this.loader = loader;
        this.sources = sources;
        this.position = position;
    }

    /** Shows the preview; nothing shows for an empty list or a position outside it. */
    public void i(FindViewCallback findView) {
        if (sources.isEmpty() || position < 0 || position >= sources.size()
                || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            position++;
            if (position < sources.size()) {
                show(imageView);
            } else {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show(imageView);
        dialog.show();
    }

    private void show(ImageView imageView) {
        if (loader != null) {
            loader.a(position, sources.get(position), imageView);
        }
    }
}
