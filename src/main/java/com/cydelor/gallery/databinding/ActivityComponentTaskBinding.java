/*
 * Looks up the five child views of the activity_component_task layout by id and keeps them as
 * typed fields beside the FrameLayout root. inflate builds the view tree and passes it to bind.
 * bind either returns a binding with every field non-null or throws, naming the first id it could
 * not find.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/activity_component_task.xml, written by hand in the style of the generated view bindings.
 */
public final class ActivityComponentTaskBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The root is private and reached through getRoot. The layout's root must be a FrameLayout,
     * since bind casts to that type.
     */
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView backToHome;

    @androidx.annotation.NonNull
    public final android.widget.ImageView iconImage;

    @androidx.annotation.NonNull
    public final android.widget.ProgressBar pvLoadingProgress;

    @androidx.annotation.NonNull
    public final android.widget.ImageView thumbnailImage;

    /**
     * Declared as a plain View, so the layout may use any view class for that id.
     */
    @androidx.annotation.NonNull
    public final android.view.View topMarginView;

    private ActivityComponentTaskBinding(@androidx.annotation.NonNull android.widget.FrameLayout rootView, @androidx.annotation.NonNull android.widget.TextView backToHome, @androidx.annotation.NonNull android.widget.ImageView iconImage, @androidx.annotation.NonNull android.widget.ProgressBar pvLoadingProgress, @androidx.annotation.NonNull android.widget.ImageView thumbnailImage, @androidx.annotation.NonNull android.view.View topMarginView) {
        this.rootView = rootView;
        this.backToHome = backToHome;
        this.iconImage = iconImage;
        this.pvLoadingProgress = pvLoadingProgress;
        this.thumbnailImage = thumbnailImage;
        this.topMarginView = topMarginView;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container.
     */
    @androidx.annotation.NonNull
    public static ActivityComponentTaskBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityComponentTaskBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params, with attachToRoot false. The root is then
        // added by hand when asked, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.activity_component_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityComponentTaskBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the id being looked up, so after a break it names the view that was missing.
        int id;
        // Lookups run in field order and stop at the first null. The return inside the block is
        // reached only when all five views were found.
        missingId: {
            id = com.cydelor.gallery.R.id.back_to_home;
            android.widget.TextView backToHome = rootView.findViewById(id);
            if (backToHome == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.icon_image;
            android.widget.ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.pv_loading_progress;
            android.widget.ProgressBar pvLoadingProgress = rootView.findViewById(id);
            if (pvLoadingProgress == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.thumbnail_image;
            android.widget.ImageView thumbnailImage = rootView.findViewById(id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.top_margin_view;
            android.view.View topMarginView = rootView.findViewById(id);
            if (topMarginView == null) {
                break missingId;
            }

            return new ActivityComponentTaskBinding((android.widget.FrameLayout) rootView, backToHome, iconImage, pvLoadingProgress, thumbnailImage, topMarginView);
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
