/*
 * Inflates the face-fusion layout, or accepts an inflated root, and exposes its alpha image,
 * fusion layout and overlay as final fields. Both inflate overloads end in bind, which finds each
 * child by id in a fixed order. It casts the root to ConstraintLayout only after every child is
 * found. A missing child stops the lookups at once and raises a NullPointerException naming that
 * child's resource.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class FaceFusionBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final com.cydelor.base.view.AlphaImageView alphaImage;

    @androidx.annotation.NonNull
    public final com.lanbetec.facefusion.FaceFusionLayout faceFusionLayout;

    @androidx.annotation.NonNull
    public final android.view.View overlay;

    private FaceFusionBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull com.cydelor.base.view.AlphaImageView alphaImage, @androidx.annotation.NonNull com.lanbetec.facefusion.FaceFusionLayout faceFusionLayout, @androidx.annotation.NonNull android.view.View overlay) {
        this.rootView = rootView;
        this.alphaImage = alphaImage;
        this.faceFusionLayout = faceFusionLayout;
        this.overlay = overlay;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static FaceFusionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static FaceFusionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so the inflater uses parent only to build layout params.
        // Attaching, if wanted, happens in the next step.
        View root = inflater.inflate(com.cydelor.gallery.LayoutRes.faceFusion, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static FaceFusionBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = com.cydelor.gallery.GalleryResourceIds.alphaImage;
            com.cydelor.base.view.AlphaImageView alphaImage = rootView.findViewById(id);
            if (alphaImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.faceFusionLayout;
            com.lanbetec.facefusion.FaceFusionLayout faceFusionLayout = rootView.findViewById(id);
            if (faceFusionLayout == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.overlay;
            View overlay = rootView.findViewById(id);
            if (overlay == null) {
                break missingId;
            }

            // The root cast happens only after all three lookups succeed. A wrong root type with
            // all children present therefore gives ClassCastException, not the missing-view
            // message.
            return new FaceFusionBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, alphaImage,
                    faceFusionLayout, overlay);
        }
        // id holds the last id tried, which is the first one that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
