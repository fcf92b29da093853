/*
 * Inflates the list-panel layout, or takes an inflated root, and exposes an icon, three
 * ConstraintLayouts, a RecyclerView, a title and an overlay as final fields. Both inflate
 * overloads end in bind. bind requires eleven children in a fixed order, including four action
 * texts, before it casts the root. The first child not found stops the search and is reported by
 * resource name in a NullPointerException. Two ids here are also looked up by other bindings: the
 * first action text by TextListBinding, and the overlay by several classes.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ListPanelBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView iconImage;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout firstLayout;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout secondLayout;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout thirdLayout;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;

    @androidx.annotation.NonNull
    public final android.view.View overlay;

    /**
     * Private, so only bind creates instances, after every lookup has returned a view. Its
     * argument order must match the call at the end of bind.
     */
    private ListPanelBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull android.widget.ImageView iconImage, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout firstLayout, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout secondLayout, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout thirdLayout, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @androidx.annotation.NonNull android.widget.TextView titleText, @androidx.annotation.NonNull android.widget.TextView previewText, @androidx.annotation.NonNull android.widget.TextView saveText, @androidx.annotation.NonNull android.widget.TextView shareText, @androidx.annotation.NonNull android.widget.TextView destroyText, @androidx.annotation.NonNull android.view.View overlay) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.overlay = overlay;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ListPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the inflated root carries no
        // parent-based layout params.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ListPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from adding the view itself. parent only supplies
        // layout params, and the optional attach follows.
        View root = inflater.inflate(com.cydelor.gallery.LayoutRes.listPanel, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ListPanelBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = com.cydelor.gallery.GalleryResourceIds.listPanelIcon;
            android.widget.ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.listPanelFirstLayout;
            androidx.constraintlayout.widget.ConstraintLayout firstLayout = rootView.findViewById(id);
            if (firstLayout == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.listPanelSecondLayout;
            androidx.constraintlayout.widget.ConstraintLayout secondLayout = rootView.findViewById(id);
            if (secondLayout == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.listPanelThirdLayout;
            androidx.constraintlayout.widget.ConstraintLayout thirdLayout = rootView.findViewById(id);
            if (thirdLayout == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.listPanelRecycler;
            androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.listPanelTitle;
            android.widget.TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // This id is also required by TextListBinding, so both layouts must contain a view
            // with it.
            id = com.cydelor.gallery.GalleryResourceIds.firstActionText;
            android.widget.TextView previewText = rootView.findViewById(id);
            if (previewText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.secondActionText;
            android.widget.TextView saveText = rootView.findViewById(id);
            if (saveText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.thirdActionText;
            android.widget.TextView shareText = rootView.findViewById(id);
            if (shareText == null) {
                break missingId;
            }

            id = com.cydelor.gallery.GalleryResourceIds.fourthActionText;
            android.widget.TextView destroyText = rootView.findViewById(id);
            if (destroyText == null) {
                break missingId;
            }

            // The shared overlay id is found under the root of this layout. findViewById searches
            // the root itself and its descendants.
            id = com.cydelor.gallery.GalleryResourceIds.overlay;
            View overlay = rootView.findViewById(id);
            if (overlay == null) {
                break missingId;
            }

            // The root cast comes last, so ClassCastException is possible only once all eleven
            // children have been found.
            return new ListPanelBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, iconImage,
                    firstLayout, secondLayout, thirdLayout, recyclerView, titleText, previewText, saveText, shareText,
                    destroyText, overlay);
        }
        // id still holds the id whose lookup returned null, because every break happens right
        // after that assignment.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
