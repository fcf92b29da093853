/*
 * Wraps the inflated gallery screen layout and checks its one required child view. Callers either
 * inflate the layout through one of the two inflate overloads or hand an existing view to bind.
 * bind looks up viewTopNotchTool by id and throws a NullPointerException naming that id when the
 * view is absent. It then casts the root to ConstraintLayout.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

/**
 * Binding for the gallery screen. contentLayout is the root itself: the gallery layout is added
 * to it below the status bar spacer viewTopNotchTool.
 */
public final class ActivityGallerySndBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final View viewTopNotchTool;

    private ActivityGallerySndBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull View viewTopNotchTool) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.viewTopNotchTool = viewTopNotchTool;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater creates no layout params for the root, so the root tag's
     * layout_width and layout_height are not applied until the view is added to some parent.
     */
    @NonNull
    public static ActivityGallerySndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGallerySndBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so the root gets layout params that match
        // the parent but is not added to it. The addView below does the attaching, so a non-null
        // parent is needed whenever attachToParent is true.
        View root = inflater.inflate(LayoutRes.activity_gallery_snd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGallerySndBinding bind(@NonNull View rootView) {
        int id = GalleryResourceIds.view_top_notch_tool;
        View viewTopNotchTool = rootView.findViewById(id);
        if (viewTopNotchTool == null) {
            // getResourceName turns the numeric id into its full package:type/entry name, so the
            // message points at the layout entry that lacks the view.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // This cast throws ClassCastException if the layout's root tag is not a ConstraintLayout.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        return new ActivityGallerySndBinding(contentLayout, contentLayout, viewTopNotchTool);
    }
}
