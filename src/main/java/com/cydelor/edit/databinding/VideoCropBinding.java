/*
 * Binds the video crop layout. inflate creates it, and bind finds the included toolbar, wraps it
 * in its own LabelItemBinding, then looks up the crop overlay, timeline, crop layout and divider.
 * A missing view ends the chain with a NullPointerException naming its id. The root
 * ConstraintLayout is also passed to the constructor as cropLayout.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.edit.EditIds;
import com.cydelor.edit.LayoutRes;
import com.cydelor.edit.videocrop.VideoCropLayout;
import com.cydelor.edit.videocrop.VideoCropOverlay;
import com.cydelor.edit.videocrop.VideoTimeLineLayout;

public final class VideoCropBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Binding for the included toolbar, made by LabelItemBinding.bind on the view with id
     * includedToolbar.
     */
    public final LabelItemBinding includedToolbar;

    public final VideoCropOverlay cropOverlay;

    /**
     * Filled from id videoCropLayout, not from an id named mediaCoverCrop.
     */
    public final VideoCropLayout mediaCoverCrop;

    public final View divider;

    public final VideoTimeLineLayout timeLineLayout;

    private VideoCropBinding(ConstraintLayout rootView, LabelItemBinding includedToolbar,
                             ConstraintLayout cropLayout, VideoCropOverlay cropOverlay,
                             VideoTimeLineLayout timeLineLayout, VideoCropLayout mediaCoverCrop,
                             View divider) {
        this.rootView = rootView;
        this.includedToolbar = includedToolbar;
        this.cropOverlay = cropOverlay;
        this.timeLineLayout = timeLineLayout;
        this.mediaCoverCrop = mediaCoverCrop;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static VideoCropBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is inflated detached.
        return inflate(inflater, null, false);
    }

    public static VideoCropBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // Inflates without attaching so the parent only supplies layout params; attachToParent set
        // to true needs a non-null parent.
        View root = inflater.inflate(LayoutRes.videoCrop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoCropBinding bind(View rootView) {
        int id = EditIds.includedToolbar;
        View includedToolbar = rootView.findViewById(id);
        if (includedToolbar != null) {
            // The toolbar is wrapped as soon as it is found, before the remaining views are
            // checked, so LabelItemBinding.bind runs even when a later view is missing.
            LabelItemBinding binding = LabelItemBinding.bind(includedToolbar);
            // The root is cast before the other lookups, so a root that is not a ConstraintLayout
            // throws ClassCastException before any missing-view check below.
            ConstraintLayout cropLayout = (ConstraintLayout) rootView;
            id = EditIds.cropOverlay;
            VideoCropOverlay cropOverlay = (VideoCropOverlay) rootView.findViewById(id);
            if (cropOverlay != null) {
                id = EditIds.timeLineLayout;
                VideoTimeLineLayout timeLineLayout = (VideoTimeLineLayout) rootView.findViewById(id);
                if (timeLineLayout != null) {
                    id = EditIds.videoCropLayout;
                    VideoCropLayout mediaCoverCrop = (VideoCropLayout) rootView.findViewById(id);
                    if (mediaCoverCrop != null) {
                        id = EditIds.divider;
                        View divider = rootView.findViewById(id);
                        if (divider != null) {
                            return new VideoCropBinding((ConstraintLayout) rootView, binding,
                                    cropLayout, cropOverlay, timeLineLayout, mediaCoverCrop, divider);
                        }
                    }
                }
            }
        }
        // id holds the last id looked up, so the message names the first view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
