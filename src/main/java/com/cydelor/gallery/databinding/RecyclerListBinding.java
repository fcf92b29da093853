/*
 * Binds an already inflated ConstraintLayout to its RecyclerView and overlay through final fields,
 * and also exposes the root itself as contentLayout. bind casts the root first, then checks the
 * two children in order. The first one missing is reported by resource name in a
 * NullPointerException. The caller must supply the root view.
 */
package com.cydelor.gallery.databinding;

import android.view.View;

public final class RecyclerListBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final android.view.View overlay;

    private RecyclerListBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @androidx.annotation.NonNull android.view.View overlay) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.overlay = overlay;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static RecyclerListBinding bind(@androidx.annotation.NonNull View rootView) {
        // Cast before any lookup, so a root of the wrong type throws ClassCastException before any
        // missing child can be reported. contentLayout and rootView end up as the same object.
        androidx.constraintlayout.widget.ConstraintLayout contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // The recycler is checked first. With both children absent, its id is the one named in
            // the message.
            id = com.cydelor.gallery.GalleryResourceIds.recyclerListView;
            androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // Uses an overlay id distinct from the shared overlay id used by several other
            // bindings here.
            id = com.cydelor.gallery.GalleryResourceIds.recyclerListOverlay;
            View overlay = rootView.findViewById(id);
            if (overlay == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView parameter, so both fields hold the
            // same object.
            return new RecyclerListBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, contentLayout,
                    recyclerView, overlay);
        }
        // Reached only through a break, with id left at the failing lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
