/*
 * Merges the list layout into a parent the caller supplies and binds its single RecyclerView,
 * found by id inside that parent. The parent then serves as the root returned by getRoot.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;

import java.util.Objects;

public final class RecyclerListBinding implements ViewBinding {

    private final View rootView;

    public final RecyclerView recyclerView;

    private RecyclerListBinding(View rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    // The layout is merged into the parent, which then serves as the root view.
    public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent throws NullPointerException with message "parent" before any inflation.
        Objects.requireNonNull(parent, "parent");
        // With a non-null root, this inflate call attaches the layout's children to parent.
        inflater.inflate(LayoutRes.recyclerList, parent);
        return bind(parent);
    }

    public static RecyclerListBinding bind(View rootView) {
        int id = EditIds.listRecyclerView;
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
        // If no RecyclerView with id listRecyclerView is found under rootView, bind throws with
        // that id's resource name, and no binding is made.
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new RecyclerListBinding(rootView, recyclerView);
    }
}
