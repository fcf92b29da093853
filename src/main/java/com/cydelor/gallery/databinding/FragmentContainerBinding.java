/*
 * Wraps a layout whose ConstraintLayout root must contain a FragmentContainerView; bind checks for
 * that one view, and inflate delegates to bind after optional attachment. The fragment view is
 * verified but not kept, so getRoot is the only handle exposed.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class FragmentContainerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private FragmentContainerBinding(ConstraintLayout rootView, FragmentContainerView ignoredFragmentView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(LayoutRes.fragmentContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentContainerBinding bind(View rootView) {
        int id = GalleryResourceIds.fragmentContainerView;
        // findViewById casts to the declared type, so a view with this id that is not a
        // FragmentContainerView throws ClassCastException rather than taking the missing-view
        // path.
        FragmentContainerView fragmentView = rootView.findViewById(id);
        if (fragmentView != null) {
            return new FragmentContainerBinding((ConstraintLayout) rootView, fragmentView);
        }
        // Reached only when the lookup returned null; the fragment container id is turned into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
