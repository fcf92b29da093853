/*
 * Maps the preview dialog layout's FrameLayout root and four child views, three ImageViews and an
 * ExoPlayer PlayerView, into final fields. inflate builds the view tree unattached, adds it to
 * parent when asked, and then hands the root to bind. bind finds each child by id and either
 * builds the binding or throws, naming the first view it could not find.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for layout/layout_pre_view_dialog.xml, written by hand in the style of the generated view bindings.
 */
public final class LayoutPreViewDialogBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView firstImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivStop;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivThumb;

    @androidx.annotation.NonNull
    public final com.google.android.exoplayer2.ui.PlayerView videoPlayerView;

    /**
     * Private, so instances come only from bind after every lookup succeeds, and each argument is
     * stored as given.
     */
    private LayoutPreViewDialogBinding(@androidx.annotation.NonNull android.widget.FrameLayout rootView, @androidx.annotation.NonNull android.widget.ImageView firstImage, @androidx.annotation.NonNull android.widget.ImageView ivStop, @androidx.annotation.NonNull android.widget.ImageView ivThumb, @androidx.annotation.NonNull com.google.android.exoplayer2.ui.PlayerView videoPlayerView) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.ivStop = ivStop;
        this.ivThumb = ivThumb;
        this.videoPlayerView = videoPlayerView;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static LayoutPreViewDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static LayoutPreViewDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the inflated root rather than parent, so bind gets
        // the right view. When attachToParent is true, parent must be non-null because addView is
        // called on it.
        View root = inflater.inflate(com.cydelor.gallery.R.layout.layout_pre_view_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static LayoutPreViewDialogBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each null lookup breaks out of this labeled block while id still holds the id just
        // tried. Moving the lookups changes which view is reported when several are absent.
        missingId: {
            id = com.cydelor.gallery.R.id.first_image;
            android.widget.ImageView firstImage = rootView.findViewById(id);
            if (firstImage == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_stop;
            android.widget.ImageView ivStop = rootView.findViewById(id);
            if (ivStop == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.iv_thumb;
            android.widget.ImageView ivThumb = rootView.findViewById(id);
            if (ivThumb == null) {
                break missingId;
            }

            id = com.cydelor.gallery.R.id.video_player_view;
            com.google.android.exoplayer2.ui.PlayerView videoPlayerView = rootView.findViewById(id);
            if (videoPlayerView == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException even though
            // all four children were found.
            return new LayoutPreViewDialogBinding((android.widget.FrameLayout) rootView, firstImage, ivStop, ivThumb, videoPlayerView);
        }
        // Reached only after a break. getResourceName turns the numeric id into its pkg:id/name
        // form, so the message names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
