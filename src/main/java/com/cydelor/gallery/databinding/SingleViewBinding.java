/*
 * Binds an inflated ConstraintLayout root, exposed both as rootView and as contentLayout, to one
 * required overlay view. Both inflate overloads end in bind. With a single child, bind checks it
 * directly instead of using a labelled block.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class SingleViewBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @androidx.annotation.NonNull
    public final android.view.View overlay;

    private SingleViewBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout, @androidx.annotation.NonNull android.view.View overlay) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.overlay = overlay;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SingleViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SingleViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only provides layout params. When attachToParent is
        // true, parent must be non-null for the addView below.
        View root = inflater.inflate(com.cydelor.gallery.LayoutRes.singleView, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SingleViewBinding bind(@androidx.annotation.NonNull View rootView) {
        // Cast first, so a root of the wrong type fails with ClassCastException before the overlay
        // is checked.
        androidx.constraintlayout.widget.ConstraintLayout contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

        // Uses the overlay id shared with FaceFusionBinding, ListPanelBinding and TextListBinding.
        // PreviewPanelBinding also looks it up, for its middle divider.
        int id = com.cydelor.gallery.GalleryResourceIds.overlay;
        View overlay = rootView.findViewById(id);
        if (overlay == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Passes the same root object as both rootView and contentLayout.
        return new SingleViewBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, contentLayout,
                overlay);
    }
}
