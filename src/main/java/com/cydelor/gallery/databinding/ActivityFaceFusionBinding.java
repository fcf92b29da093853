/*
 * Binds the activity_face_fusion layout: four child views and one included bottom section are
 * found by id and kept as typed fields beside the ConstraintLayout root. inflate creates the tree
 * and calls bind. bind returns only when every lookup succeeds and otherwise throws, naming the
 * first missing id. The included section's views are reached through a nested binding.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/activity_face_fusion.xml, written by hand in the style of the generated view bindings.
 */
public final class ActivityFaceFusionBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    /**
     * A nested binding built from the view found under bottom_actions, rather than a view itself.
     */
    @androidx.annotation.NonNull
    public final com.cydelor.gallery.databinding.LayoutFaceFusionBottomBinding bottomActions;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivBack;

    /**
     * A second ConstraintLayout inside the root, found by its own id.
     */
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutFaceFusionContent;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvState;

    /**
     * Declared as a plain View, so any view class with that id satisfies bind.
     */
    @androidx.annotation.NonNull
    public final android.view.View viewGuidanceAnchor;

    private ActivityFaceFusionBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @androidx.annotation.NonNull com.cydelor.gallery.databinding.LayoutFaceFusionBottomBinding bottomActions, @androidx.annotation.NonNull android.widget.ImageView ivBack, @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout layoutFaceFusionContent, @androidx.annotation.NonNull android.widget.TextView tvState, @androidx.annotation.NonNull android.view.View viewGuidanceAnchor) {
        this.rootView = rootView;
        this.bottomActions = bottomActions;
        this.ivBack = ivBack;
        this.layoutFaceFusionContent = layoutFaceFusionContent;
        this.tvState = tvState;
        this.viewGuidanceAnchor = viewGuidanceAnchor;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ActivityFaceFusionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityFaceFusionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, and the parent only supplies layout params. The root is added by
        // hand when attachToParent is true, so parent must then be non-null.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.activity_face_fusion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityFaceFusionBinding bind(@androidx.annotation.NonNull View rootView) {
        // id tracks the current lookup, so the throw below can name whichever view was missing.
        int id;
        missingId: {
            id = com.cydelor.gallery.R.id.bottom_actions;
            // The include is first found as a plain View. Only when it is present is it passed to
            // the nested bind, which runs before the remaining lookups.
            View bottomActionsView = rootView.findViewById(id);
            if (bottomActionsView == null) {
                break missingId;
            }
            // Any exception from the nested bind propagates out of this bind unchanged.
            com.cydelor.gallery.databinding.LayoutFaceFusionBottomBinding bottomActions = com.cydelor.gallery.databinding.LayoutFaceFusionBottomBinding.bind(bottomActionsView);

            id = com.cydelor.gallery.R.id.iv_back;
            android.widget.ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.layout_face_fusion_content;
            androidx.constraintlayout.widget.ConstraintLayout layoutFaceFusionContent = rootView.findViewById(id);
            if (layoutFaceFusionContent == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_state;
            android.widget.TextView tvState = rootView.findViewById(id);
            if (tvState == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.view_guidance_anchor;
            android.view.View viewGuidanceAnchor = rootView.findViewById(id);
            if (viewGuidanceAnchor == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded. The root must be a ConstraintLayout
            // for this cast.
            return new ActivityFaceFusionBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, bottomActions, ivBack, layoutFaceFusionContent, tvState, viewGuidanceAnchor);
        }
        // The message carries the full resource name of the first missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
