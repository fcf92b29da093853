/*
 * Binds a FrameLayout overlay containing one required ImageView, exposed as previewImage. inflate
 * creates the layout and delegates to bind, which throws a NullPointerException naming the id if
 * the image is absent.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class ImageOverlayBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView previewImage;

    private ImageOverlayBinding(FrameLayout rootView, ImageView previewImage) {
        this.rootView = rootView;
        this.previewImage = previewImage;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent only shapes layout params during inflation and must be non-null when attachToParent
     * is true.
     */
    public static ImageOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.imageOverlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageOverlayBinding bind(View rootView) {
        int id = GalleryResourceIds.overlayPreviewImage;
        ImageView previewImage = rootView.findViewById(id);
        if (previewImage != null) {
            // The root is cast to FrameLayout only after the image is found, so a wrong root type
            // raises ClassCastException.
            return new ImageOverlayBinding((FrameLayout) rootView, previewImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
