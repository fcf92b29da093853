/*
 * Binds the face fusion bottom layout, a LinearLayout root with two TextViews, tvCancel and
 * tvHome. bind looks up the two ids in that order and throws a NullPointerException naming the
 * first one missing. Otherwise it casts the root and returns the binding, which is also what both
 * inflate overloads return.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/layout_face_fusion_bottom.xml, written by hand in the style of the generated view bindings.
 */
public final class LayoutFaceFusionBottomBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvCancel;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvHome;

    private LayoutFaceFusionBottomBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView, @androidx.annotation.NonNull android.widget.TextView tvCancel, @androidx.annotation.NonNull android.widget.TextView tvHome) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvHome = tvHome;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater creates no layout params for the root, so the root's size
     * attributes are not applied until it is added to some parent.
     */
    @androidx.annotation.NonNull
    public static LayoutFaceFusionBottomBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static LayoutFaceFusionBottomBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so the root gets layout params that match
        // the parent but is not attached. addView below needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.layout_face_fusion_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static LayoutFaceFusionBottomBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId: {
            // If tv_cancel is missing, the block exits here with its id, tv_home is never looked
            // up, and the message names tv_cancel. If only tv_home is missing, the second check
            // breaks instead.
            id = com.cydelor.gallery.R.id.tv_cancel;
            android.widget.TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.tv_home;
            android.widget.TextView tvHome = rootView.findViewById(id);
            if (tvHome == null) {
                break missingId;
            }

            // Reached only when both views exist. The cast throws ClassCastException if the
            // layout's root tag is not a LinearLayout.
            return new LayoutFaceFusionBottomBinding((android.widget.LinearLayout) rootView, tvCancel, tvHome);
        }
        // Reached only by a break. The held id is expanded by getResourceName into its full name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
