/*
 * Binds the gallery list layout: a RecyclerView plus an included empty-state layout, which is
 * bound through ImageTextItemBinding and exposed as a nested binding. inflate creates
 * layout_gallery_list detached, attaches it only when asked, then binds it. bind requires both IDs
 * and casts the root to RelativeLayout.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.R;

public final class GalleryListBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ImageTextItemBinding emptyStateBinding;

    public final RecyclerView recyclerView;

    private GalleryListBinding(RelativeLayout rootView, RecyclerView recyclerView,
        ImageTextItemBinding noDataBinding) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyStateBinding = noDataBinding;
    }

    public static GalleryListBinding bind(View view) {
        int id = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        if (recyclerView != null) {
            id = R.id.empty_state;
            // The include is found by the ID on its include tag. The nested bind applies its own
            // required-view checks and can throw for IDs inside the included layout.
            View includedId = view.findViewById(id);
            if (includedId != null) {
                ImageTextItemBinding noDataBinding = ImageTextItemBinding.bind(includedId);
                return new GalleryListBinding((RelativeLayout) view, recyclerView, noDataBinding);
            }
        }
        // id names the first of the two lookups that returned null.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static GalleryListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Created detached and added by addView below, so the new root, not the parent, is bound;
        // attachToParent true requires a non-null parent.
        View view = inflater.inflate(R.layout.layout_gallery_list, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
